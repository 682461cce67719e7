/*
 * Shows email attachments as rows in a RecyclerView and opens a file when its row is tapped.
 * ListAdapter diffs each submitted list using FileFragmentDiffCallback. Each FileViewHolder binds
 * a file's name, size and extension and switches between a download icon and a progress indicator.
 * The RequestCallback given to the constructor is shared by every row and passed to FileOpener
 * both when checking a file's pending request and when opening it.
 */
package app.email.ui;

import kotlin.jvm.internal.Intrinsics;

import callbacks.RequestCallback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.util.FileOpener;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;

import databinding.ItemFileBinding;

public final class FileAttachmentAdapter extends ListAdapter<FileFragment, RecyclerView.ViewHolder> {
    private final RequestCallback fileAttachmentInterface;

    public FileAttachmentAdapter(RequestCallback fileAttachmentInterface) {
        super(new FileFragmentDiffCallback());
        Intrinsics.checkNotNullParameter(fileAttachmentInterface, "fileAttachmentInterface");
        this.fileAttachmentInterface = fileAttachmentInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemFileBinding binding = ItemFileBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               …      false\n            )");
        return new FileViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        FileFragment item = getItem(position);
        // Rows whose item is null are left as they were. Only FileViewHolder instances are bound,
        // which is the only holder type onCreateViewHolder creates.
        if (holder instanceof FileViewHolder && item != null) {
            ((FileViewHolder) holder).bind(getItem(position));
        }
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder {
        private final ItemFileBinding binding;
        /**
         * Holds the item currently bound, so a completion callback from an earlier tap can tell
         * whether this recycled holder still shows that file.
         */
        private FileFragment boundItem;

        public FileViewHolder(ItemFileBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final void bind(FileFragment item) {
            if (item != null) {
                boundItem = item;
                // spacing between file items
                int space = (int) binding.getRoot().getContext().getResources().getDimension(2131165558);
                // The item is compared by reference with the adapter's first item. The first row
                // gets no top margin and every other row gets the spacing.
                decorateItem(binding.getRoot(), binding.fileContainer, getItem(0) == item ? 0 : space);
                binding.fileName.setText(item.getFileName2());
                binding.fileSize.setText(StringUtils.formatFileSize(binding.getRoot().getContext(), item.getFileSize()));

                // A blank extension clears the extension text.
                if (StringUtils.isNotBlank(item.getFileExtension())) {
                    binding.fileExtension.setText(item.getFileExtension());
                } else {
                    binding.fileExtension.setText("");
                }

                // When the file has no hash, the icon and progress visibility are left alone, so
                // they keep whatever state the view held before.
                String fileId = item.getFileHash();
                if (fileId != null) {
                    // While FileOpener reports a current request for this hash, the progress
                    // indicator is shown instead of the icon. Rebinding mid-download therefore
                    // keeps the progress visible.
                    if (FileOpener.isCurrentRequest(fileAttachmentInterface, fileId)) {
                        ViewUtils.hide(binding.downloadIcon);
                        ViewUtils.show(binding.downloadProgress);
                    } else {
                        ViewUtils.show(binding.downloadIcon);
                        ViewUtils.hide(binding.downloadProgress);
                    }
                }

                // A tap swaps the icon for the progress indicator at once. The callback passed to
                // FileOpener restores the icon when it runs.
                binding.getRoot().setOnClickListener(v -> {
                    ViewUtils.hide(binding.downloadIcon);
                    ViewUtils.show(binding.downloadProgress);
                    FileOpener.openFile(binding.getRoot().getContext(), item, () -> {
                        // By the time this runs, the holder may have been rebound to another file.
                        // Restoring only while boundItem is still this item stops a finished
                        // download from resetting another row's progress.
                        if (boundItem == item) {
                            ViewUtils.hide(binding.downloadProgress);
                            ViewUtils.show(binding.downloadIcon);
                        }
                    }, fileAttachmentInterface, true);
                });
            }
        }
    }

    private static final class FileFragmentDiffCallback extends DiffUtil.ItemCallback<FileFragment> {
        @Override
        public boolean areItemsTheSame(FileFragment oldItem, FileFragment newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Rows are matched by whole-object equality. Contents are then compared by file name
            // alone, so no other field triggers a rebind.
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(FileFragment oldItem, FileFragment newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem.getFileName2(), newItem.getFileName2());
        }
    }

    private void decorateItem(ViewGroup parent, View target, int space) {
        // A root with no children gets no margin. Otherwise the target's top margin is set to
        // space, and 0 for the first row clears any margin left by an earlier bind.
        if (parent.getChildCount() != 0) {
            ViewUtils.marginBuilder()
                    .setTop(space)
                    .applyTo(target);
        }
    }
}

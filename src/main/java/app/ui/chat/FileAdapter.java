/*
 * Lists file fragments in a RecyclerView, lets the user pick one by tapping, and highlights the
 * current search text inside each file name. Data arrives through updateItems, which keeps a full
 * copy in originalItems and a shown copy in items; getFilter hands originalItems to a
 * SearchFilter, which calls back onQueryChanged with the text and onResultsPublished with the
 * matches. Selection is kept as file hashes in selectedIds, seeded from the constructor and read
 * back through getSelectedIds, and each tap reports the new count to the FileSelectionListener.
 */
package app.ui.chat;

import callbacks.FileSelectionListener;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> implements Filterable, SearchFilter.FilterListener {
    /**
     * Rows currently shown; replaced wholesale by filter results, so it can be shorter than
     * originalItems.
     */
    private List<FileFragment> items = new ArrayList<>();
    /**
     * Full unfiltered list that each new SearchFilter searches over.
     */
    private List<FileFragment> originalItems = new ArrayList<>();

    private final LayoutInflater inflater;

    /**
     * Holds file hashes, not positions, so a selection survives filtering and reordering.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Last search text; null or blank means no highlighting.
     */
    private String query = null;

    private final FileSelectionListener listener;

    public FileAdapter(Context context, ArrayList<String> selectedIds, FileSelectionListener listener){
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        if(selectedIds != null) {
            // Copied so later changes to the caller's list do not alter the adapter's selection.
            this.selectedIds = new ArrayList<>(selectedIds);
        }
    }

    private FileFragment getItem(int i){
        // Returns null for an out-of-range position instead of throwing, and onBindViewHolder then
        // blanks the row.
        return items != null && CollectionUtils.collectionSize(items) > i ?
                items.get(i) : null;
    }

    @Override
    public void onQueryChanged(String query) {
        this.query = query;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResultsPublished(List items) {
        this.items = items;
        // A full refresh, since the result list may differ from the old one at any position.
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public Filter getFilter() {
        return new SearchFilter<>(this, originalItems);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.collectionSize(items);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
        if(holder == null){
            return;
        }

        FileFragment file = this.getItem(position);
        if(file == null){
            // Clears every field and the click handler so a recycled holder shows no stale file.
            holder.getNameView().setText("");
            holder.getSizeView().setText("");
            ViewUtils.hide(holder.getCheckView());
            ViewUtils.hide(holder.getIconView());
            holder.getItemView().setOnClickListener(null);
            return;
        }

        String name = file.getFileName2();
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(name);
        if(StringUtils.isNotBlank(query)){
            // Matching ignores case and only the first occurrence is coloured: query "doc" on
            // "MyDoc.pdf" gives start 2 and end 5, colouring "Doc".
            int indexOf = name.toLowerCase().indexOf(query.toLowerCase());
            if (indexOf != -1) {
                int end = indexOf + query.length();

                Context context = holder.getItemView().getContext();
                textBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
                        R.color.highlighter)), indexOf, end, 0);
            }
        }

        holder.getNameView().setText(textBuilder);
        holder.getSizeView().setText(StringUtils.formatFileSize(
                holder.getSizeView().getContext(),
                file.getFileSize()
        ));

        if(file.isShared()){
            ViewUtils.show(holder.getIconView());
        }else{
            ViewUtils.hide(holder.getIconView());
        }

        // Row state is derived from selectedIds on each bind, so recycled holders follow the
        // current selection.
        if(selectedIds.contains(file.getFileHash())){
            ViewUtils.show(holder.getCheckView());
            holder.getItemView().setSelected(true);
        }else{
            ViewUtils.hide(holder.getCheckView());
            holder.getItemView().setSelected(false);
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hash = file.getFileHash();
                // Tapping the file that is already selected removes it from the selection.
                if(FileAdapter.this.selectedIds.contains(hash)){
                    ViewUtils.hide(holder.getCheckView());
                    FileAdapter.this.selectedIds.remove(hash);
                    holder.getItemView().setSelected(false);
                }else {
                    // Only one file stays selected at a time
                    ViewUtils.show(holder.getCheckView());
                    // Clearing before adding keeps at most one file selected after this tap.
                    FileAdapter.this.selectedIds.clear();
                    FileAdapter.this.selectedIds.add(hash);
                    holder.getItemView().setSelected(true);
                    // A full rebind is needed because the previously selected row, possibly
                    // elsewhere on screen, must drop its check mark.
                    notifyDataSetChanged();
                }
                if(listener != null){
                    // Reports the size of the selection after this tap.
                    listener.onSelectionCountChanged(CollectionUtils.collectionSize(
                            FileAdapter.this.selectedIds
                    ));
                }
            }
        });
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(view);
    }

    public void updateItems(List<FileFragment> items) {
        if(items != null){
            // Both lists are copies, so filtering and later edits to the caller's list stay
            // independent of each other.
            originalItems = new ArrayList<>(items);
            this.items = new ArrayList<>(items);
            if(this.getFilter() instanceof SearchFilter){
                ((SearchFilter<FileFragment>) this.getFilter()).updateItems(items);
            }
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView sizeView;
        private final View itemView;
        private final View checkView;
        private final View iconView;

        public FileViewHolder(View view) {
            super(view);
            this.itemView = view;
            nameView = view.findViewById(R.id.file_name);
            sizeView = view.findViewById(R.id.file_size);
            iconView = view.findViewById(R.id.old_icon);
            checkView = view.findViewById(R.id.check_view);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getSizeView() {
            return sizeView;
        }

        public View getItemView() {
            return itemView;
        }

        public View getCheckView() {
            return checkView;
        }

        public View getIconView() {
            return iconView;
        }
    }
}

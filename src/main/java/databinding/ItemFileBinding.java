/*
 * Binds the file row, a LinearLayout with the file's extension, name and size texts, a download
 * icon and a download progress bar. inflate creates the view and hands it to bind, which wraps it;
 * a caller that already holds such a view can call bind directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/item_file.xml.
 */
public final class ItemFileBinding {
    private final LinearLayout root;
    public final LinearLayout fileContainer;
    public final TextView fileExtension;
    public final TextView fileName;
    public final TextView fileSize;
    public final ImageView downloadIcon;
    public final ProgressBar downloadProgress;

    private ItemFileBinding(LinearLayout root) {
        this.root = root;
        // fileContainer is root itself, so both names reach the same view.
        this.fileContainer = root;
        this.fileExtension = root.findViewById(R.id.file_extension);
        this.fileName = root.findViewById(R.id.file_name);
        this.fileSize = root.findViewById(R.id.file_size);
        this.downloadIcon = root.findViewById(R.id.download_icon);
        this.downloadProgress = root.findViewById(R.id.download_progress);
    }

    public static ItemFileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; the row is attached by addView when asked,
        // which needs a non-null parent.
        View view = inflater.inflate(R.layout.item_file, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ItemFileBinding bind(View view) {
        // The view must be the layout's LinearLayout root, or the cast throws ClassCastException.
        return new ItemFileBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

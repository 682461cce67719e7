/*
 * Binds the load-more list item: a FrameLayout root holding a text and a progress bar, each looked
 * up by id once when the binding is built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/list_item_load_more.xml.
 */
public final class LoadMoreBinding {
    private final FrameLayout root;
    public final TextView listItemLoadMoreText;
    public final ProgressBar listItemLoadMoreProgressbar;

    private LoadMoreBinding(FrameLayout root) {
        this.root = root;
        this.listItemLoadMoreText = root.findViewById(R.id.list_item_load_more_text);
        this.listItemLoadMoreProgressbar = root.findViewById(R.id.list_item_load_more_progressbar);
    }

    public static LoadMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoadMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent only sets layout params; addView then
        // attaches the view when asked, and a null parent there throws NullPointerException.
        View view = inflater.inflate(R.layout.list_item_load_more, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static LoadMoreBinding bind(View view) {
        // Throws ClassCastException for a view that is not a FrameLayout.
        return new LoadMoreBinding((FrameLayout) view);
    }

    public FrameLayout getRoot() {
        return root;
    }
}

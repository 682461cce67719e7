/*
 * Inflates the formatting options layout and keeps its root along with the icon and recycler views
 * found in it, so callers look each one up only once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/formatting_options.xml.
 */
public final class FormattingOptionsBinding {
    private final ConstraintLayout root;
    public final ConstraintLayout formattingLayout;
    public final ImageView startIconView;
    public final ImageView endIconView;
    public final RecyclerView optionsRecycler;

    private FormattingOptionsBinding(ConstraintLayout root) {
        this.root = root;
        // Same object as root, not a child view.
        this.formattingLayout = root;
        this.startIconView = root.findViewById(R.id.start_icon_view);
        this.endIconView = root.findViewById(R.id.end_icon_view);
        this.optionsRecycler = root.findViewById(R.id.options_recycler);
    }

    public static FormattingOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the parent supply layout params; attachToParent
        // true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.formatting_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A root that is not a ConstraintLayout fails here with ClassCastException.
        return new FormattingOptionsBinding((ConstraintLayout) root);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}

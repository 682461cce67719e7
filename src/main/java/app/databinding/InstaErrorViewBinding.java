/*
 * Holds the views of an inflated insta_error_view layout: the ConstraintLayout root, exposed under
 * two names, and its post-unavailable text. Every inflate path ends in bind, which casts the view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/insta_error_view.xml.
 */
public final class InstaErrorViewBinding {
    private final ConstraintLayout root;
    public final ConstraintLayout instaErrorViewId;
    public final TextView postUnavailableTxt;

    private InstaErrorViewBinding(ConstraintLayout root) {
        this.root = root;
        // This field is the root object itself, not a child found by id.
        this.instaErrorViewId = root;
        this.postUnavailableTxt = root.findViewById(R.id.post_unavailable_txt);
    }

    public static InstaErrorViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InstaErrorViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // bind throws ClassCastException unless the view is a ConstraintLayout, and attachToParent
        // true needs a non-null parent.
        View view = inflater.inflate(R.layout.insta_error_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static InstaErrorViewBinding bind(View view) {
        return new InstaErrorViewBinding((ConstraintLayout) view);
    }

    public ConstraintLayout getRoot() {
        return root;
    }
}

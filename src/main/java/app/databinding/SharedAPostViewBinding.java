/*
 * Binds shared_a_post_view, a LinearLayout with a text and a button. InstagramImageBinding and
 * SharedPostBinding call bind on their included copy of it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/shared_a_post_view.xml.
 */
public final class SharedAPostViewBinding {
    private final LinearLayout root;
    public final TextView sharedAPostTxt;
    public final Button sharedAPostButton;

    /**
     * Both children are looked up once here; callers then reach them through the public final
     * fields.
     */
    private SharedAPostViewBinding(LinearLayout root) {
        this.root = root;
        this.sharedAPostTxt = root.findViewById(R.id.shared_a_post_txt);
        this.sharedAPostButton = root.findViewById(R.id.shared_a_post_button);
    }

    public static SharedAPostViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SharedAPostViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.shared_a_post_view, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static SharedAPostViewBinding bind(View view) {
        // The cast fails with ClassCastException if the given view is not a LinearLayout, as when
        // the wrong layout is passed.
        return new SharedAPostViewBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

/*
 * Binds shared_post, a LinearLayout whose only bound child is an included shared_a_post_view,
 * exposed as its own nested binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.databinding.SharedAPostViewBinding;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/shared_post.xml.
 */
public final class SharedPostBinding {
    private final LinearLayout root;
    public final SharedAPostViewBinding sharedAPostView;

    private SharedPostBinding(LinearLayout root) {
        this.root = root;
        // The view with the shared_a_post_view id is handed to the nested bind, which casts it to
        // LinearLayout; if it is absent, the nested constructor throws on the null root.
        this.sharedAPostView = SharedAPostViewBinding.bind(root.findViewById(R.id.shared_a_post_view));
    }

    public static SharedPostBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SharedPostBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.shared_post, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static SharedPostBinding bind(View view) {
        return new SharedPostBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

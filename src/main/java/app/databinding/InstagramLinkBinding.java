/*
 * Binds the instagram_link layout, a LinearLayout root with one text view for the link. The
 * one-argument inflate uses no parent and never attaches.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/instagram_link.xml.
 */
public final class InstagramLinkBinding {
    private final LinearLayout root;
    public final TextView linkView;

    private InstagramLinkBinding(LinearLayout root) {
        this.root = root;
        // findViewById returns null when the layout lacks link_view, so linkView would be null
        // rather than failing here.
        this.linkView = root.findViewById(R.id.link_view);
    }

    public static InstagramLinkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true with a null parent throws when addView is reached.
     */
    public static InstagramLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.instagram_link, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static InstagramLinkBinding bind(View view) {
        return new InstagramLinkBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

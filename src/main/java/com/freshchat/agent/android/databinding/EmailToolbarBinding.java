/*
 * Wraps the email compose toolbar: a close icon and an options text. The binding is built from
 * inflate or bind in the same way as the other bindings.
 */
package com.freshchat.agent.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.freshchat.agent.android.R;

/**
 * View binding of res/layout/email_toolbar.xml.
 */
public final class EmailToolbarBinding {
    private final LinearLayout root;
    public final ImageView closeButton;
    public final TextView toolbarOptions;

    /**
     * Both views are looked up once. findViewById returns null for an id that is not present in
     * this root.
     */
    private EmailToolbarBinding(LinearLayout root) {
        this.root = root;
        this.closeButton = root.findViewById(R.id.close_button);
        this.toolbarOptions = root.findViewById(R.id.toolbar_options);
    }

    public static EmailToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmailToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent lends its layout params. Attaching happens afterwards, and only when asked.
        View view = inflater.inflate(R.layout.email_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static EmailToolbarBinding bind(View view) {
        return new EmailToolbarBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

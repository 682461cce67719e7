/*
 * Inflates the compose screen and looks up each of its views once, so callers reach them as
 * fields. The toolbar and the reply area are nested bindings over their included layouts. bind
 * needs the layout's root LinearLayout; any other view type throws ClassCastException.
 */
package com.freshchat.agent.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.activity.email.EmailFieldView;
import com.freshchat.agent.android.databinding.EmailReplyContainerBinding;
import com.freshchat.agent.android.databinding.EmailToolbarBinding;
import richeditor.RichEditor;

/**
 * View binding of res/layout/activity_email_compose.xml.
 */
public final class ActivityEmailComposeBinding {
    private final LinearLayout root;
    public final EmailToolbarBinding toolbarTop;
    public final NestedScrollView contentScrollView;
    public final LinearLayout fromRow;
    public final TextView fromLabel;
    public final TextView subject;
    public final EmailFieldView fieldTo;
    public final EmailFieldView ccBlock;
    public final EmailFieldView bccBlock;
    public final RichEditor editor;
    public final EmailReplyContainerBinding replyContainer;

    private ActivityEmailComposeBinding(LinearLayout root) {
        this.root = root;
        // The nested binding casts the included root and reads views from it. If toolbar_top is
        // missing, the cast gives null and the nested constructor throws NullPointerException.
        this.toolbarTop = EmailToolbarBinding.bind(root.findViewById(R.id.toolbar_top));
        this.contentScrollView = root.findViewById(R.id.content_scroll_view);
        this.fromRow = root.findViewById(R.id.from_row);
        this.fromLabel = root.findViewById(R.id.from_label);
        this.subject = root.findViewById(R.id.subject);
        // To, cc and bcc are all EmailFieldView instances, looked up by their own ids.
        this.fieldTo = root.findViewById(R.id.field_to);
        this.ccBlock = root.findViewById(R.id.cc_block);
        this.bccBlock = root.findViewById(R.id.bcc_block);
        this.editor = root.findViewById(R.id.editor);
        this.replyContainer = EmailReplyContainerBinding.bind(root.findViewById(R.id.reply_container));
    }

    public static ActivityEmailComposeBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout params of the XML root are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    public static ActivityEmailComposeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so its layout params are applied to the new view, but attachToRoot
        // is false. Attaching happens below, so the inflated root, not the parent, reaches bind.
        View view = inflater.inflate(R.layout.activity_email_compose, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this call throws.
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityEmailComposeBinding bind(View view) {
        return new ActivityEmailComposeBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

/*
 * Wraps the reply area under the compose editor: the attachment preview row, the formatting
 * options holder, and the action icons, ending with send. The preview is a nested binding, so its
 * views are reached as attachmentPreview fields. The inflate and bind paths match those of the
 * other bindings, and bind needs the area's root LinearLayout.
 */
package com.freshchat.agent.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.freshchat.agent.android.R;
import com.freshchat.agent.android.databinding.EmailAttachmentPreviewBinding;

/**
 * View binding of res/layout/email_reply_container.xml.
 */
public final class EmailReplyContainerBinding {
    private final LinearLayout root;
    public final EmailAttachmentPreviewBinding attachmentPreview;
    public final FrameLayout emailFormattingOptionsView;
    public final ImageView formattingButton;
    public final ImageView attachment;
    public final ImageView faq;
    public final ImageView cannedResponse;
    public final ImageView sendButton;

    private EmailReplyContainerBinding(LinearLayout root) {
        this.root = root;
        // The included preview is found by attachment_container, the id its root answers to here.
        // If that view is absent, the nested bind receives null and throws NullPointerException.
        this.attachmentPreview = EmailAttachmentPreviewBinding.bind(root.findViewById(R.id.attachment_container));
        this.emailFormattingOptionsView = root.findViewById(R.id.email_formatting_options_view);
        this.formattingButton = root.findViewById(R.id.formatting_button);
        this.attachment = root.findViewById(R.id.attachment);
        this.faq = root.findViewById(R.id.faq);
        this.cannedResponse = root.findViewById(R.id.canned_response);
        this.sendButton = root.findViewById(R.id.send_button);
    }

    public static EmailReplyContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmailReplyContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as this area's root. When
        // attachToParent is true, the view is added to the parent afterwards, so parent must then
        // be non-null.
        View view = inflater.inflate(R.layout.email_reply_container, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static EmailReplyContainerBinding bind(View view) {
        // Passing a view that is not a LinearLayout throws ClassCastException.
        return new EmailReplyContainerBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

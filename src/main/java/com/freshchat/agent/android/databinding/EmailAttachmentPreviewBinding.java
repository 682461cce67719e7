/*
 * Wraps the attachment preview row: a file icon, name and size, plus a remove button. As in the
 * other bindings, inflate can attach the row to a parent, and bind casts the given view to the
 * row's LinearLayout root.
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
 * View binding of res/layout/email_attachment_preview.xml.
 */
public final class EmailAttachmentPreviewBinding {
    private final LinearLayout root;
    public final LinearLayout attachmentContainer;
    public final TextView fileIcon;
    public final TextView fileName;
    public final TextView fileSize;
    public final ImageView removeAttachment;

    private EmailAttachmentPreviewBinding(LinearLayout root) {
        this.root = root;
        // attachmentContainer and root are the same view. That is why the reply container can bind
        // this row through the attachment_container id.
        this.attachmentContainer = root;
        this.fileIcon = root.findViewById(R.id.file_icon);
        this.fileName = root.findViewById(R.id.file_name);
        this.fileSize = root.findViewById(R.id.file_size);
        this.removeAttachment = root.findViewById(R.id.remove_attachment);
    }

    public static EmailAttachmentPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EmailAttachmentPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The view is added to it afterwards, and
        // only when attachToParent is true.
        View view = inflater.inflate(R.layout.email_attachment_preview, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static EmailAttachmentPreviewBinding bind(View view) {
        return new EmailAttachmentPreviewBinding((LinearLayout) view);
    }

    public LinearLayout getRoot() {
        return root;
    }
}

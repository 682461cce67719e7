/*
 * Turns a tap in the attachment-source dialog into the matching camera, gallery or file action on
 * the conversation screen. It finds the chosen option by looking up the tapped position in the
 * adapter.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.DialogInterface;

import com.freshchat.consumer.sdk.adapter.AttachmentSources;

class AttachmentOptionClickListener implements DialogInterface.OnClickListener {
    final ConversationDetailActivity activity;
    final AttachmentSources adapter;

    AttachmentOptionClickListener(ConversationDetailActivity activity, AttachmentSources adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires every adapter item to be an Option. Any option not listed below
        // matches no case and does nothing.
        switch ((AttachmentSources.Option) adapter.getItem(which)) {
            case CAMERA_CAPTURE:
                activity.captureImage();
                break;
            case IMAGE_FROM_GALLERY:
                activity.pickImageFromGallery();
                break;
            case FILE:
                activity.pickFile();
                break;
        }
    }
}

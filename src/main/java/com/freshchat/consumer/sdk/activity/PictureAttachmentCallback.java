/*
 * Receives the result of validating a picked image for a given uri and position. On success it
 * adds the uri as an image attachment using the activity's attachment options. On failure it maps
 * the error type to an error code and shows that error.
 */
package com.freshchat.consumer.sdk.activity;

import android.net.Uri;

import com.freshchat.consumer.sdk.common.ErrorCode;
import com.freshchat.consumer.sdk.common.ViewUtils;
import com.freshchat.consumer.sdk.util.AttachmentUtils;
import com.freshchat.consumer.sdk.util.AttachmentUtils.AttachmentType;
import com.freshchat.consumer.sdk.util.AttachmentUtils.ErrorType;

class PictureAttachmentCallback implements AttachmentUtils.ValidationCallback {
    final ConversationDetailActivity activity;
    final Uri uri;
    final int position;

    PictureAttachmentCallback(ConversationDetailActivity activity, Uri uri, int position) {
        this.activity = activity;
        this.uri = uri;
        this.position = position;
    }

    @Override
    public void onAttachmentError(ErrorType errorType) {
        ErrorCode logMessage;
        // INVALID_TYPE and UNKNOWN_TYPE each get their own code; every other error type falls to
        // the invalid-params code.
        switch (errorType) {
            case INVALID_TYPE:
                logMessage = ErrorCode.PICTURE_ATTACHMENT_NON_IMAGE_URI_ERROR;
                break;
            case UNKNOWN_TYPE:
                logMessage = ErrorCode.PICTURE_ATTACHMENT_UNKNOWN_TYPE_ERROR;
                break;
            default:
                logMessage = ErrorCode.PICTURE_ATTACHMENT_INVALID_PARAMS_ERROR;
                break;
        }
        ViewUtils.showError(activity.getContext(), logMessage);
    }

    @Override
    public void onImageSelected() {
        activity.addAttachment(uri, AttachmentType.TYPE_IMAGE, position, activity.attachmentOptions);
    }
}

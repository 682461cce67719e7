/*
 * Tracks an attachment upload on the picture screen. Start shows the progress bar in place of the
 * picture, success restores the picture and re-enables the send button and its container, and
 * errors are shown by the activity.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.FreshchatCallback;
import com.freshchat.consumer.sdk.ui.ViewUtils;

class PictureAttachmentUploadCallback implements FreshchatCallback {

  final PictureAttachmentActivity activity;

  PictureAttachmentUploadCallback(PictureAttachmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStarted() {
    ViewUtils.swapViews(activity.getActivityContext().getApplicationContext(), activity.pictureView, activity.progressBar);
  }

  @Override
  public void onSuccess() {
    // Re-enable the send controls.
    activity.sendButton.setAlpha(1.0f);
    // The container gets the same full opacity as the button, and an error leaves both of them as
    // they were.
    activity.sendContainer.setAlpha(1.0f);
    ViewUtils.swapViews(activity.getActivityContext().getApplicationContext(), activity.progressBar, activity.pictureView);
    activity.sendButton.setEnabled(true);
    activity.sendContainer.setEnabled(true);
  }

  @Override
  public void onError(Exception exception) {
    PictureAttachmentActivity.showFileError(activity, exception);
  }
}

/*
 * Shows attachment progress on the picture screen: start swaps the picture for the progress bar,
 * success swaps them back, and errors go to the activity's file error display.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.FreshchatCallback;
import com.freshchat.consumer.sdk.ui.ViewUtils;

class PictureAttachmentProgressCallback implements FreshchatCallback {

  final PictureAttachmentActivity activity;

  PictureAttachmentProgressCallback(PictureAttachmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStarted() {
    ViewUtils.swapViews(activity.getActivityContext().getApplicationContext(), activity.pictureView, activity.progressBar);
  }

  @Override
  public void onSuccess() {
    ViewUtils.swapViews(activity.getActivityContext().getApplicationContext(), activity.progressBar, activity.pictureView);
  }

  @Override
  public void onError(Exception exception) {
    // On error the views are not swapped back here.
    PictureAttachmentActivity.showFileError(activity, exception);
  }
}

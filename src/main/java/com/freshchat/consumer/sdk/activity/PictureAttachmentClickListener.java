/*
 * Handles the confirm action on the attachment screen. A generic file is read from the intent and
 * submitted, then its type is checked when the device is online; a picture just finishes with a
 * result.
 */
package com.freshchat.consumer.sdk.activity;

import android.net.Uri;
import android.view.View;

import com.freshchat.consumer.sdk.ResourceIds;
import com.freshchat.consumer.sdk.ui.ViewUtils;
import com.freshchat.consumer.sdk.util.NetworkChecker;

class PictureAttachmentClickListener implements View.OnClickListener {

  final PictureAttachmentActivity activity;

  PictureAttachmentClickListener(PictureAttachmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.isGenericAttachment) {
      // The FILE_URL extra is stored on the activity; if it is absent nothing is submitted, but
      // the connectivity check still runs.
      activity.fileUri = (Uri) activity.getIntent().getParcelableExtra("FILE_URL");
      if (activity.fileUri != null) {
        PictureAttachmentActivity.submitAttachment(activity, activity.fileUri);
      }
      if (!NetworkChecker.isConnected(activity.getActivityContext())) {
        ViewUtils.showMessage(activity.getActivityContext(), ResourceIds.string.freshchat_error_message_not_connected_to_internet
        );
      } else {
        activity.validateFileType();
      }
    } else {
      activity.finishWithResult();
    }
  }
}

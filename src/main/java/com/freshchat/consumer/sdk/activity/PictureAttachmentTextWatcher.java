package com.freshchat.consumer.sdk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.freshchat.consumer.sdk.ui.ViewUtils;
import com.freshchat.consumer.sdk.util.ScreenUtils;

/**
 * Only afterTextChanged acts. The other two callbacks are empty.
 */
class PictureAttachmentTextWatcher implements TextWatcher {

  final PictureAttachmentActivity activity;

  PictureAttachmentTextWatcher(PictureAttachmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // In portrait, ending the caption with a new line hides the keyboard for captionInput. In
    // landscape the keyboard stays open.
    if ((s != null) && s.toString().endsWith("\n")
        && ScreenUtils.isPortrait(activity.getActivityContext())) {
      ViewUtils.hideKeyboard(activity.getActivityContext(), activity.captionInput);
    }
  }
}

/*
 * On a tap, hides the soft keyboard from the input view and then runs the attachment button
 * handler, so the keyboard is closed before that handler runs.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.common.ViewUtils;

class HideKeyboardClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;

    HideKeyboardClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewUtils.hideKeyboard(activity.getContext(), activity.inputView);
        activity.onAttachmentButtonClicked();
    }
}

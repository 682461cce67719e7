/*
 * Long-press counterpart of the tap handler: hides the keyboard from the input view, then runs the
 * attachment button handler.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.common.ViewUtils;

class HideKeyboardLongClickListener implements View.OnLongClickListener {
    final ConversationDetailActivity activity;

    HideKeyboardLongClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        ViewUtils.hideKeyboard(activity.getContext(), activity.inputView);
        activity.onAttachmentButtonClicked();
        // Returning true marks the long click as consumed, so the view does not also deliver a
        // normal click.
        return true;
    }
}

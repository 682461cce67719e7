/*
 * On a tap, focuses the message input and then hides the soft keyboard. Because hiding runs after
 * focusing, the keyboard ends closed even if focusing raised it.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.common.ViewUtils;

class InputFocusClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;

    InputFocusClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.focusInput();
        ViewUtils.hideKeyboard(activity.getContext(), activity.inputView);
    }
}

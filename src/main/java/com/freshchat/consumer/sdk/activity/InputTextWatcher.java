/*
 * Reacts after each edit of the message input. It dims the send button and flags the input as
 * empty when only whitespace remains, reports user interaction when the activity asks for it,
 * refreshes the input state, and may hide the keyboard.
 */
package com.freshchat.consumer.sdk.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.freshchat.consumer.sdk.common.ViewUtils;
import com.freshchat.consumer.sdk.util.ScreenUtils;
import com.freshchat.consumer.sdk.util.StringUtils;

class InputTextWatcher implements TextWatcher {
    final ConversationDetailActivity activity;

    InputTextWatcher(ConversationDetailActivity activity) {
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
        // A null Editable counts as empty, and trimming means input of only spaces also counts as
        // empty, which sets the send button alpha to 0.20.
        boolean hasText = StringUtils.isNotEmpty((CharSequence) (s != null ? s : "").toString().trim());
        activity.sendButton.setAlpha(hasText ? 1f : 0.20f);
        activity.setInputEmpty(!hasText);
        if (activity.shouldReportUserInteraction()) {
            activity.onUserInteraction();
        }

        activity.updateInputState();

        if (s != null && ScreenUtils.shouldHideKeyboard(activity.getContext())) {
            ViewUtils.hideKeyboard(activity.getContext(), activity.inputView);
        }
    }
}

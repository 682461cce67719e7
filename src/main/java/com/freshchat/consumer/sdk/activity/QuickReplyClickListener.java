/*
 * When tapped, sends the fixed text captured at construction as a button-sourced bot reply, then
 * clears the resend button's selected state.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import com.freshchat.consumer.sdk.service.message.BotReply;

class QuickReplyClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;
    final String text;

    QuickReplyClickListener(ConversationDetailActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        activity.sendReply(BotReply.Source.BUTTON, text);
        activity.resendButton.setSelected(false);
    }
}

/*
 * Passes each tap on its view to the conversation screen's onReplyClicked, and holds no state
 * besides the activity reference.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;

    ReplyClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onReplyClicked();
    }
}

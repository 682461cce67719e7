/*
 * Scrolls the conversation's message list to the bottom whenever its view is tapped, leaving the
 * work to the activity.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class ListBottomClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;

    ListBottomClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.scrollToBottom();
    }
}

/*
 * Relays each message-state result reported by the message list listeners to the conversation
 * screen's handleResult, and keeps no state of its own.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.adapter.MessageListeners;
import com.freshchat.consumer.sdk.util.MessageStateUtils;

class ActivityResultCallback implements MessageListeners.ResultListener {
    final ConversationDetailActivity activity;

    ActivityResultCallback(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(MessageStateUtils.Result result) {
        activity.handleResult(result);
    }
}

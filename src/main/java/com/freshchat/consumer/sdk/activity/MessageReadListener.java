/*
 * Marks a displayed message as read by its id through the view model, and ignores null messages.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.adapter.MessageListeners;
import com.freshchat.consumer.sdk.beans.Message;

class MessageReadListener implements MessageListeners.ReadListener {
    final ConversationDetailActivity activity;

    MessageReadListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

  @Override
  public void onMessageRead(Message message) {
    if (message == null) {
      return;
    }

    activity.viewModel.markMessageAsRead(message.getId());
  }
}

/*
 * After a successful send, sets pendingScrollToBottom and asks the view model to reload messages,
 * so the next loader result scrolls to the bottom. A failed send changes nothing.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.service.ServiceResultListener;
import com.freshchat.consumer.sdk.service.response.MessageResponse;

class SendResultListener implements ServiceResultListener<MessageResponse> {
    final ConversationDetailActivity activity;

    SendResultListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

  @Override
  public void onProcessResult(MessageResponse msgResponse) {
    if (msgResponse.isSuccess()) {
      activity.pendingScrollToBottom = true;
      activity.viewModel.reloadMessages();
    }
  }
}

/*
 * Refresh callback tied to one conversation detail activity: on each status change it reads the
 * current status from that activity's detail controller and passes it back to the activity's
 * handleStatus.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.callbacks.RefreshCallback;
import com.freshchat.consumer.sdk.service.Status;

class ConversationStatusListener implements RefreshCallback {
  final ConversationDetailActivity conversationActivity;

  ConversationStatusListener(ConversationDetailActivity conversationDetailActivity) {
    conversationActivity = conversationDetailActivity;
  }

  @Override
  public void onStatusChanged() {
    final Status status = conversationActivity.detailController.getStatus();
    conversationActivity.handleStatus(status);
  }
}

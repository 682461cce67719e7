/*
 * Shows the FAQ list activity's progress indicator when a sync starts; FaqListDoneCallback hides
 * it once the refresh completes.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.listener.SyncStartedCallback;

class FaqListProgressCallback extends SyncStartedCallback {

  final FAQListActivity activity;

  FaqListProgressCallback(FAQListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSyncStarted() {
    FAQListActivity.setProgressVisible(activity, true);
  }
}

/*
 * Shows the FAQ search activity's progress indicator when a sync starts; FaqSearchDoneCallback
 * hides it once the refresh completes.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.listener.SyncStartedCallback;

class FaqSearchProgressCallback extends SyncStartedCallback {

  final FAQSearchActivity activity;

  FaqSearchProgressCallback(FAQSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSyncStarted() {
    FAQSearchActivity.setProgressVisible(activity, true);
  }
}

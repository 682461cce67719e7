/*
 * Hides the FAQ list activity's progress indicator when a refresh completes;
 * FaqListProgressCallback shows it again when a sync starts.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.listener.RefreshCompleteCallback;

class FaqListDoneCallback implements RefreshCompleteCallback {

  final FAQListActivity activity;

  FaqListDoneCallback(FAQListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefreshComplete() {
    FAQListActivity.setProgressVisible(activity, false);
  }

}

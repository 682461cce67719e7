/*
 * Hides the FAQ search activity's progress indicator when a refresh completes;
 * FaqSearchProgressCallback shows it when a sync starts.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.listener.RefreshCompleteCallback;

class FaqSearchDoneCallback implements RefreshCompleteCallback {

  final FAQSearchActivity activity;

  FaqSearchDoneCallback(FAQSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRefreshComplete() {
    FAQSearchActivity.setProgressVisible(activity, false);
  }

}

/*
 * When run, shows a long toast confirming a successful FAQ vote, using the activity reached
 * through the article service callback's host.
 */
package com.freshchat.consumer.sdk.activity;

import android.widget.Toast;

import com.freshchat.consumer.sdk.ResourceIds;

class FaqVoteSuccessToast implements Runnable {

  final ArticleServiceCallback callback;

  FaqVoteSuccessToast(ArticleServiceCallback articleServiceCallback) {
    callback = articleServiceCallback;
  }

  @Override
  public void run() {
    Toast.makeText(callback.host.activity, ResourceIds.string.freshchat_faq_vote_successful, Toast.LENGTH_LONG).show();
  }
}

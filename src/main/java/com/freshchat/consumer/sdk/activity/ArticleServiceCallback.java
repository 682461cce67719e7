/*
 * Handles a finished article vote request by marking the host activity as voted, clearing the
 * static pending vote and showing a confirmation toast.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.service.ServiceResultListener;
import com.freshchat.consumer.sdk.service.result.ServiceResponse;

class ArticleServiceCallback implements ServiceResultListener {
    final ArticleScreen host;

    ArticleServiceCallback(ArticleScreen host) {
        this.host = host;
    }

    @Override
    public void onServiceResult(ServiceResponse response) {
        host.articleActivity.hasVoted = true;
        ArticleDetailActivity.pendingVote = null;
        // The toast runnable goes through runOnUiThread so it runs on the main thread, whatever
        // thread delivered the service result.
        host.articleActivity.runOnUiThread(new FaqVoteSuccessToast(this));
    }
}

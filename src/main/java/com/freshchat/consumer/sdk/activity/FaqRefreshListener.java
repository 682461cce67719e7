/*
 * Refresh callback that turns the categories screen's progress indicator off by calling
 * showProgress(false) when a refresh ends.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.callbacks.RefreshCallback;

class FaqRefreshListener implements RefreshCallback {
    final FAQCategoriesActivity activity;
    FaqRefreshListener(FAQCategoriesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefreshEnd() {
        activity.showProgress(false);
    }
}

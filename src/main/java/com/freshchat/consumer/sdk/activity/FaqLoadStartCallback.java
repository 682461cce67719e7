/*
 * Sync callback for the categories screen whose completion turns the activity's progress indicator
 * on by calling showProgress(true).
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.callbacks.SyncCallback;

class FaqLoadStartCallback extends SyncCallback {
    final FAQCategoriesActivity activity;
    FaqLoadStartCallback(FAQCategoriesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSyncComplete() {
        activity.showProgress(true);
    }
}

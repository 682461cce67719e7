/*
 * Sync callback for the conversation screen. On completion it hides the new-message indicator and
 * tells the activity the latest message has been reached. When a sync is incomplete and older
 * messages are not fully loaded, it puts the message adapter into its loading state and asks for
 * older messages.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.views.ViewUtils;
import com.freshchat.consumer.sdk.callbacks.SyncCallback;
import com.freshchat.consumer.sdk.presenter.ConversationModel;
import com.freshchat.consumer.sdk.service.Status;

class SyncStateCallback extends SyncCallback {

    final ConversationDetailActivity activity;

    SyncStateCallback(final ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSyncComplete() {
        ViewUtils.hide(activity.newMessageIndicator);
        activity.onReachedLatestMessage();
    }

    @Override
    public void onSyncIncomplete() {
        ConversationModel conversationModel = activity.conversationModel;
        // Skipping when the load-more status is COMPLETE stops further requests once all older
        // messages have been fetched.
        if (conversationModel.getLoadMoreStatus() != Status.COMPLETE) {
            activity.getMessagesAdapter().setLoading(true);
            activity.loadOlderMessages();
        }
    }
}

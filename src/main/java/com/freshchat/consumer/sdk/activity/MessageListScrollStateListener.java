/*
 * Refreshes the activity's scroll button from the given layout manager each time the
 * RecyclerView's scroll state changes (idle, dragging or settling). It does not run on every
 * scrolled offset.
 */
package com.freshchat.consumer.sdk.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class MessageListScrollStateListener extends RecyclerView.OnScrollListener {
    final ConversationDetailActivity activity;
    final LinearLayoutManager layoutManager;

    MessageListScrollStateListener(ConversationDetailActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        activity.updateScrollButton(layoutManager);
    }
}

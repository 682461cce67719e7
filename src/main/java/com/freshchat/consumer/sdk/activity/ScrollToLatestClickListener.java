/*
 * Smooth-scrolls the message list toward the newest message when tapped.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.consumer.sdk.util.CollectionUtils;

class ScrollToLatestClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;
    final RecyclerView recyclerView;

    ScrollToLatestClickListener(ConversationDetailActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View view) {
        // The target position equals the message count, which is one past the last message's
        // index, for example 10 for ten messages.
        recyclerView.smoothScrollToPosition(CollectionUtils.size(activity.viewModel.getMessages()));
    }
}

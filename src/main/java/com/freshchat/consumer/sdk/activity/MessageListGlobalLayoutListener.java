/*
 * After each global layout pass, asks the activity to update its scroll button from the given
 * layout manager, so the button follows layout changes.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;

class MessageListGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ConversationDetailActivity activity;
    final LinearLayoutManager layoutManager;

    MessageListGlobalLayoutListener(ConversationDetailActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onGlobalLayout() {
        activity.updateScrollButton(layoutManager);
    }
}

/*
 * Listener for taps on the flow layout as a whole, separate from its buttons, that hands control
 * to the conversation activity's onReplyLayoutClicked.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.adapter.FlowLayoutContract;
import com.freshchat.consumer.sdk.ui.FlowLayout;

class FlowLayoutHandler implements FlowLayoutContract.FlowLayoutListener {
    final ConversationDetailActivity activity;

    FlowLayoutHandler(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutClicked(FlowLayout flowLayout) {
        activity.onReplyLayoutClicked();
    }
}

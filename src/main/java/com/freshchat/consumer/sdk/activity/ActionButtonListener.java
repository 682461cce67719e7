/*
 * Forwards a tapped quick-action button's text to the conversation screen, which sends it as a bot
 * reply tagged with the button source.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.adapter.QuickActionsAdapter;
import com.freshchat.consumer.sdk.service.message.BotReply;

class ActionButtonListener implements QuickActionsAdapter.OnActionSelectedListener {
    final ConversationDetailActivity activity;

    ActionButtonListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSelected(String text) {
        activity.sendReply(BotReply.Source.BUTTON, text);
    }
}

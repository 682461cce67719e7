/*
 * Handles button taps inside a quick-reply flow layout on the conversation screen. A
 * callback-button fragment updates the callback selection across all of the model's messages and
 * then sends a message built from that fragment. Any other fragment treats the tapped alias as the
 * reply: the keyboard closes, the alias is sent as a reply, it is passed to LinkUtils.handleLink,
 * and the flow layout is hidden.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.adapter.FlowLayoutContract;
import com.freshchat.consumer.sdk.views.ViewUtils;
import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.fragment.CallbackButtonFragment;
import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.freshchat.consumer.sdk.presenter.ConversationModel;
import com.freshchat.consumer.sdk.ui.FlowLayout;
import com.freshchat.consumer.sdk.util.LinkUtils;

import java.util.List;

class FlowLayoutActionHandler implements FlowLayoutContract.FlowLayoutActionCallback {
    final ConversationDetailActivity activity;

    FlowLayoutActionHandler(ConversationDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onButtonClicked(final FlowLayout flowLayout, final String messageAlias,
                                final MessageFragment messageFragment) {
        if (messageFragment instanceof CallbackButtonFragment) {
            ConversationModel conversationModel = activity.conversationModel;
            List<Message> allMessageAliases = activity.conversationModel.getMessages();
            // The selection is recorded across the full message list before the outgoing message
            // is created from the same fragment.
            conversationModel.updateCallbackSelection(allMessageAliases, (CallbackButtonFragment) messageFragment);
            final com.freshchat.consumer.sdk.beans.Message convoSelected = activity.conversationModel.createMessage(
                    (CallbackButtonFragment) messageFragment);
            activity.sendMessage(convoSelected);
        } else {
            // The same alias is both sent as a reply and handed to the link handler, and the flow
            // layout is hidden only after both steps.
            activity.hideKeyboard();
            activity.sendReply(messageAlias);
            LinkUtils.handleLink(activity.getContext(), messageAlias);
            ViewUtils.hide(flowLayout);
        }
    }
}

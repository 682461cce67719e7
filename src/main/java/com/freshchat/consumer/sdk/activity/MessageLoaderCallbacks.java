/*
 * Connects the messages loader to the conversation screen. onCreateLoader builds a MessagesLoader
 * from the bundle's channel id and conversation reference plus the view model's current messages.
 * onLoadFinished rebuilds message state, participants and the list, then refreshes status,
 * progress, scrolling and the unread count. onLoaderReset clears the messages.
 */
package com.freshchat.consumer.sdk.activity;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.freshchat.consumer.sdk.beans.Message;
import com.freshchat.consumer.sdk.beans.Participant;
import com.freshchat.consumer.sdk.loader.MessagesLoader;
import com.freshchat.consumer.sdk.service.Status;
import com.freshchat.consumer.sdk.util.CollectionUtils;
import com.freshchat.consumer.sdk.util.MessageStateUtils;

import java.util.List;

class MessageLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Message>> {
    final ConversationDetailActivity activity;

    MessageLoaderCallbacks(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(Loader<List<Message>> loader, List<Message> messages) {
        // The state is built from the view model's filtered list, while the unfiltered list is
        // what goes to updateMessages below.
        activity.messageState = MessageStateUtils.buildState(activity.viewModel.filterMessages(messages));

        // The participant map is cleared and refilled keyed by alias, so a later participant with
        // the same alias replaces an earlier one.
        activity.participants.clear();
        MessagesLoader messagesLoader = (MessagesLoader) loader;
        List<Participant> allParticipants = messagesLoader.getParticipants();

        if (CollectionUtils.isNotEmpty(allParticipants)) {
            for (Participant participant : allParticipants) {
                activity.participants.put(participant.getAlias(), participant);
            }
        }

        activity.multiSelectController.setSelectionStates(activity.carouselSelectionStates);
        Message latestMessage = null;

        // The new messages are always applied; for a non-empty list latestMessage first keeps
        // the current last message for the scroll decision.
        if (CollectionUtils.isEmpty(activity.viewModel.getMessages())) {
            activity.viewModel.updateMessages(activity.viewModel.getMessages(), messages).dispatchUpdatesTo(activity.getMessageListAdapter());
        } else {
            // Index size minus one picks the last message, for example index 4 of five. This
            // branch runs only when the list is non-empty.
            latestMessage = (Message) activity.viewModel.getMessages().get(CollectionUtils.size(activity.viewModel.getMessages()) - 1);
            activity.viewModel.updateMessages(activity.viewModel.getMessages(), messages).dispatchUpdatesTo(activity.getMessageListAdapter());
        }

        if (loader instanceof MessagesLoader) {
            activity.conversation = messagesLoader.getConversation();
        }

        Status convStatus = activity.viewModel.getConversationStatus(messages, allParticipants, activity.conversation);

        if (activity.viewModel.getActiveConversation() != null) {
            activity.handleActiveConversation();
        }

        activity.refreshViews();
        activity.handleStatus(convStatus);
        activity.showProgress(false);

        // Scrolls to the bottom when there are messages and either the activity accepts the
        // previous last message for scrolling or a successful send set pendingScrollToBottom.
        // Clearing the flag makes it trigger only one scroll.
        if (activity.messagesRecyclerView != null
                && CollectionUtils.isNotEmpty(activity.viewModel.getMessages())
                && (activity.shouldScrollToMessage(latestMessage) || activity.pendingScrollToBottom)) {
            activity.pendingScrollToBottom = false;
            activity.scrollToBottom();
            activity.onScrolledToBottom();
        } else {
            activity.updateUnreadIndicator(activity.viewModel.getUnreadCount());
        }

        activity.onMessagesLoaded();
    }

    @Override
    public Loader<List<Message>> onCreateLoader(int i, Bundle bundle) {
        // A missing CHANNEL_ID is read as 0 and a missing conversation reference as null.
        long channelId = bundle.getLong("CHANNEL_ID");
        String conversationAlias = bundle.getString("EXTRA_CONVERSATION_REFERENCE_ID");
        boolean showRecentMessages = activity.shouldShowRecentMessages();
        return new MessagesLoader(activity.getApplicationContext(),
                channelId,
                conversationAlias,
                activity.viewModel.getMessages(),
                showRecentMessages);
    }

    @Override
    public void onLoaderReset(Loader<List<Message>> loader) {
        // A full notify is used rather than a diff, because every row is gone.
        activity.viewModel.clearMessages();
        activity.getMessageListAdapter().notifyDataSetChanged();
    }
}

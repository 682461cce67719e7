package com.freshchat.agent.android.util;

import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.reqres.model.ConversationResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Holds the conversation a detail screen shows while its messages are fetched page by page. The
 * first page replaces what is held; an older page is put in front of the messages already held.
 */
public class ConversationPaginator {

    private ConversationResponse conversationResponse;
    private boolean initialLoad = true;

    public ConversationResponse getConversationResponse() {
        return conversationResponse;
    }

    public boolean isInitialLoad() {
        return initialLoad;
    }

    public void setInitialLoad(boolean initialLoad) {
        this.initialLoad = initialLoad;
    }

    /**
     * A reply that failed or has no body changes nothing. With olderPage false, or nothing held
     * yet, the reply becomes the held conversation.
     */
    public void onPageLoaded(Response<ConversationResponse> response, boolean olderPage) {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return;
        }
        ConversationResponse page = response.body();
        Conversation held = conversationResponse != null ? conversationResponse.getFirstConversation() : null;
        Conversation fetched = page.getFirstConversation();
        if (!olderPage || held == null) {
            conversationResponse = page;
            return;
        }
        List<Message> messages = new ArrayList<>();
        if (fetched != null && fetched.getMessages() != null) {
            messages.addAll(fetched.getMessages());
        }
        if (held.getMessages() != null) {
            messages.addAll(held.getMessages());
        }
        held.setMessages(messages);
        // An older page that brings no messages means the start of the conversation is reached.
        conversationResponse.setHasMoreMessages(page.isHasMoreMessages() && fetched != null
                && CollectionUtils.isNotEmptyCollection(fetched.getMessages()));
    }

    /**
     * After a failed first load the next load is again a first load.
     */
    public void onPageFailed(boolean olderPage) {
        if (!olderPage) {
            initialLoad = true;
        }
    }
}

package com.freshchat.agent.android.repository;

import com.freshchat.agent.android.model.BaseFilter;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.rbac.SocketConnectionConfig;

import p7.y_2;

/**
 * Loads and refreshes conversations for the agent. Fetches report their outcome through onSuccess,
 * or through onError with a message string.
 */
public interface ConversationDataSource {

    Object getConversation(long messageId, long uid, s7.d_2<? super Conversation> $completion);

    Object fetchUser(long agentId, s7.d_2<? super y_2> $completion);

    Object refreshConversation(long messageId, A7.a_2<y_2> onSuccess,
                               A7.l_2<? super String, y_2> onError, s7.d_2<? super y_2> $completion);

    Object fetchConversationPage(boolean refresh, BaseFilter filter, String filterHash, Boolean loadMultipleTimes,
                                 A7.a_2<y_2> onSuccess, A7.l_2<? super String, y_2> onError, s7.d_2<? super y_2> $completion);

    void configureSocket(SocketConnectionConfig config);

    boolean matchesFilter(BaseFilter filter);

    void applyFilter(BaseFilter filter);

    boolean isConversationLoaded(long conversationId);
}

/*
 * Callback for a conversation update paired with an action string.
 */
package com.freshchat.agent.android.viewmodel;

import com.freshchat.agent.android.model.Conversation;

public interface ConversationListSocketListener {
    void onUpdate(Conversation conversation, final String action);
}

/*
 * Pairs an action string with a Conversation and gives the pair value equality and hashing over
 * both fields. The class declares only getters, so no code here writes either field.
 */
package com.freshchat.agent.android.model.rbac;

import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.model.Conversation;

public final class ConversationSocketResponse {
    private String action;

    private Conversation conversation;

    public final String getAction() {
        return this.action;
    }

    public final Conversation getConversation() {
        return this.conversation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConversationSocketResponse)) return false;

        ConversationSocketResponse response = (ConversationSocketResponse) o;

        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so two
        // responses whose fields are both null compare equal.
        if (!Intrinsics.areEqual(action, response.action)) return false;
        if (!Intrinsics.areEqual(conversation, response.conversation)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with a multiply-by-31 chain, action first. It calls
        // hashCode directly on both fields, so it requires both to be non-null.
        int result = action.hashCode();
        result = 31 * result + conversation.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ConversationSocketResponse(action=" + action + ", conversation=" + conversation + ')';
    }
}

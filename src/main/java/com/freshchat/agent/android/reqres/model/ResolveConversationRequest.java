/*
 * Carries conversation ids, a numeric status and a user-action flag set by the caller through
 * setters, and nothing in the class reads them back.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.List;

public class ResolveConversationRequest {
    private List<String> conversationIds;
    private boolean isUserAction;
    private long status;

    public void setConversationIds(List<String> conversationIds) {
        this.conversationIds = conversationIds;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setUserAction(boolean isUserAction) {
        this.isUserAction = isUserAction;
    }
}

/*
 * Request body that carries a map of conversation properties for appending to a ticket, set
 * through its single setter.
 */
package com.freshchat.agent.android.freshdesk.model;

import java.util.Map;

public class AppendTicketRequest {

    /**
     * Values are typed Object so any property type can be passed; the map is stored by reference.
     */
    private Map<String, Object> conversationProperties;

    public void setConversationProperties(Map<String, Object> conversationProperties) {
        this.conversationProperties = conversationProperties;
    }

    @Override
    public String toString() {
        return "UpdateConversationRequest{" +
                ", conversationProperties=" + conversationProperties +
                '}';
    }
}

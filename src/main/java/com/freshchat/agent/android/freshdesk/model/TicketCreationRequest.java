/*
 * Request body for creating a ticket from a conversation, filled entirely through setters and
 * serialized by Gson. Top-level flags say whether to resolve the conversation, whether a user
 * triggered the call and whether the chat is internal. SelectedTicketFields carries the standard
 * ticket values and a map of custom ones. Fields that are never set stay at their defaults: false,
 * 0 or null.
 */
package com.freshchat.agent.android.freshdesk.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class TicketCreationRequest {

    /**
     * Primitive flags serialize as false when not set; they are never omitted.
     */
    private boolean shouldResolve;
    private boolean isUserAction;
    private long conversationId;
    /**
     * Gson's default settings omit null objects, so an unset ticketFields does not appear in the
     * body.
     */
    private SelectedTicketFields ticketFields;
    private Map<String, Object> conversationProperties;
    private String extraInfo;
    private boolean isChatInternal;
    /**
     * Not included in toString, so log output leaves this list out.
     */
    private List<TicketFieldsToBeFilled> ticketFieldsToBeFilled;

    public void setChatInternal(boolean chatInternal) {
        isChatInternal = chatInternal;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setShouldResolve(boolean shouldResolve) {
        this.shouldResolve = shouldResolve;
    }

    public void setTicketFields(SelectedTicketFields ticketFields) {
        this.ticketFields = ticketFields;
    }

    public void setTicketFieldsToBeFilled(List<TicketFieldsToBeFilled> ticketFieldsToBeFilled) {
        this.ticketFieldsToBeFilled = ticketFieldsToBeFilled;
    }

    public void setUserAction(boolean isUserAction) {
        this.isUserAction = isUserAction;
    }

    public void setConversationProperties(Map<String, Object> conversationProperties) {
        this.conversationProperties = conversationProperties;
    }

    @Override
    public String toString() {
        return "TicketCreationRequest{" +
                "shouldResolve=" + shouldResolve +
                ", isUserAction=" + isUserAction +
                ", conversationId=" + conversationId +
                ", ticketFields=" + ticketFields +
                ", conversationProperties=" + conversationProperties +
                ", extraInfo =" + extraInfo +
                ", isChatInternal =" + isChatInternal +
                '}';
    }

    /**
     * Standard ticket attributes use boxed Long so that an unset value stays null and is left out
     * of the JSON rather than sent as 0.
     */
    public static class SelectedTicketFields {

        private String type;
        private String subject;
        private Long status;
        private Long priority;
        @SerializedName("group_id")
        private Long groupId;
        @SerializedName("responder_id")
        private Long responderId;
        @SerializedName("product_id")
        private Long productId;
        /**
         * Created eagerly and never reassigned, so callers add custom values through
         * getCustomFieldsMap instead of a setter.
         */
        @SerializedName("custom_fields")
        private HashMap<String, Object> customFieldsMap = new HashMap<>();

        /**
         * Returns the live map, so anything the caller puts into it goes straight into the
         * request.
         */
        public HashMap<String, Object> getCustomFieldsMap() {
            return this.customFieldsMap;
        }

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }

        public void setPriority(Long priority) {
            this.priority = priority;
        }

        public void setProductId(Long productId) {
            this.productId = productId;
        }

        public void setResponderId(Long responderId) {
            this.responderId = responderId;
        }

        public void setStatus(Long status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "CreateTicketFieldRequest{" +
                    "type='" + type + '\'' +
                    ", status='" + status + '\'' +
                    ", priority='" + priority + '\'' +
                    ", group_id='" + groupId + '\'' +
                    ", subject='" + subject + '\'' +
                    ", responderId='" + responderId + '\'' +
                    ", customFieldsMap=" + customFieldsMap +
                    '}';
        }
    }
}

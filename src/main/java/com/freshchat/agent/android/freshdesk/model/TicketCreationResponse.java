/*
 * Response to ticket creation, holding a created ticket, an error block with per-field errors, and
 * a flag saying the conversation was resolved without a ticket. Callers inspect these getters
 * themselves; nothing here decides which case applies.
 */
package com.freshchat.agent.android.freshdesk.model;

import java.util.List;

public class TicketCreationResponse {

    /**
     * The only field with a setter, so callers can also set it locally after deserialization.
     */
    private boolean conversationResolvedWithoutTicket;
    private Ticket ticket;
    private ErrorResponse errors;

    public ErrorResponse getErrors() {
        return errors;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public boolean isConversationResolvedWithoutTicket() {
        return conversationResolvedWithoutTicket;
    }

    public void setConversationResolvedWithoutTicket(boolean conversationResolvedWithoutTicket) {
        this.conversationResolvedWithoutTicket = conversationResolvedWithoutTicket;
    }

    @Override
    public String toString() {
        return "TicketCreationResponse{" +
                "ticket=" + ticket +
                '}';
    }

    /**
     * A non-static inner class, so constructing one directly needs an enclosing response instance.
     */
    public class ErrorResponse {

        private String description;
        /**
         * Field-level errors, each naming the field, a message and a code.
         */
        private List<Error> errors;

        public String getDescription() {
            return description;
        }

        public List<Error> getErrors() {
            return errors;
        }
    }

    public class Error {

        private String field;
        private String message;
        private String code;

        public String getField() {
            return field;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Error{" +
                    "code='" + code + '\'' +
                    ", field='" + field + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

}

/*
 * Holds a ticket as returned in JSON: ids, subject, status, priority and two dates, with
 * snake_case keys mapped by SerializedName. Priority is stored as a raw int and converted to the
 * Priority enum on each getPriority call.
 */
package com.freshchat.agent.android.freshdesk.model;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Ticket {

    public enum Priority {
        LOW(1), MEDIUM(2), HIGH(3), URGENT(4);

        /**
         * Fallback for unknown codes, so get never returns null.
         */
        private static Priority DEFAULT = LOW;

        private int value;

        Priority(int value) {
            this.value = value;
        }

        /**
         * Linear search over the four constants; e.g. 3 gives HIGH, while 0 or 7 give LOW.
         */
        public static Priority get(int value) {
            for (Priority p : values()) {
                if (value == p.value) {
                    return p;
                }
            }
            return DEFAULT;
        }

    }

    /**
     * Primitive long, so an absent responder_id reads as 0.
     */
    @SerializedName("responder_id")
    private long assignedTo;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("fr_due_by")
    private Date dueBy;
    private long id;
    private int priority;
    @SerializedName("requester_id")
    private long requesterId;
    /**
     * Kept as a raw int; no mapping is applied to it.
     */
    private int status;
    private String subject;

    public long getAssignedTo() {
        return assignedTo;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getDueBy() {
        return dueBy;
    }

    public long getId() {
        return id;
    }

    public Priority getPriority() {
        return Priority.get(priority);
    }

    public long getRequesterId() {
        return requesterId;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        return "Ticket{" +
                "subject='" + subject + '\'' +
                ", id=" + id +
                ", priority=" + priority +
                ", status=" + status +
                ", createdAt=" + createdAt +
                ", dueBy=" + dueBy +
                ", assignedTo=" + assignedTo +
                ", requesterId=" + requesterId +
                '}';
    }
}

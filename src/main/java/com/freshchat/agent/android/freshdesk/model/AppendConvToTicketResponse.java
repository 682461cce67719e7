/*
 * Holds the ticket returned when a conversation is appended to a ticket; its only behavior is
 * toString.
 */
package com.freshchat.agent.android.freshdesk.model;

public class AppendConvToTicketResponse {

    private Ticket ticket;

    @Override
    public String toString() {
        return "AppendConvToTicketResponse{" +
                "ticket=" + ticket +
                '}';
    }
}

package com.freshchat.agent.android.freshdesk.model;

import java.util.List;

import lombok.Getter;

import t6.c_2;

public class TicketsListResponse {

    /**
     * Lombok generates getTickets() from this annotation. The list is null when it was never
     * populated.
     */
    @Getter
    @c_2("ticket")
    private List<Ticket> tickets;
}

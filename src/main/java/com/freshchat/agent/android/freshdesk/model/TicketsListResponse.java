package com.freshchat.agent.android.freshdesk.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TicketsListResponse {

    @SerializedName("ticket")
    private List<Ticket> tickets;

    /**
     * The list is null when it was never populated.
     */
    public List<Ticket> getTickets() {
        return tickets;
    }
}

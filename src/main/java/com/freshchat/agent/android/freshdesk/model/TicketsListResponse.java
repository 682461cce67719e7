package com.freshchat.agent.android.freshdesk.model;

import java.util.List;

import lombok.Getter;

import com.google.gson.annotations.SerializedName;

public class TicketsListResponse {

    /**
     * Lombok generates getTickets() from this annotation. The list is null when it was never
     * populated.
     */
    @Getter
    @SerializedName("ticket")
    private List<Ticket> tickets;
}

/*
 * Immutable bundle of canned response categories, a network Status and a flag marking the list as
 * search results.
 */
package com.freshchat.agent.android.model;

import app.hotline.network.Status;

import java.util.List;

public class CannedResponseListData {

    /**
     * Final fields fix the list reference, but the list passed in is stored without copying.
     */
    private final List<CannedResponseCategory> cannedResponses;
    private final Status status;
    private final boolean isSearchResults;

    /**
     * Delegates with isSearchResults false; only the three-argument constructor can set it to
     * true.
     */
    public CannedResponseListData(List<CannedResponseCategory> cannedResponses, Status status) {
        this(cannedResponses, status, false);
    }

    public CannedResponseListData(List<CannedResponseCategory> cannedResponses, Status status, boolean isSearchResults) {
        this.isSearchResults = isSearchResults;
        this.cannedResponses = cannedResponses;
        this.status = status;
    }

    public List<CannedResponseCategory> getCannedResponses() {
        return cannedResponses;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSearchResults() {
        return isSearchResults;
    }
}

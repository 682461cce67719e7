/*
 * Named group of canned responses with a deleted flag, built either from all three values or
 * empty.
 */
package com.freshchat.agent.android.model;

import java.util.List;

public class CannedResponseCategory {

    private boolean deleted;

    private String categoryName;

    private List<CannedResponse> cannedResponses;

    public CannedResponseCategory(String categoryName, boolean deleted, List<CannedResponse> cannedResponses) {
        this.categoryName = categoryName;
        this.deleted = deleted;
        this.cannedResponses = cannedResponses;
    }

    /**
     * Leaves the name and list null and deleted false.
     */
    public CannedResponseCategory() {

    }

    public List<CannedResponse> getCannedResponses() {
        return cannedResponses;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isDeleted() {
        return deleted;
    }
}

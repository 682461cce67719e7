/*
 * Stand-in for the support SDK's conversation filter (see Freshchat in this folder).
 */
package com.freshchat.consumer.sdk;

import java.util.List;

public class ConversationOptions {

    private List<String> tags;
    private String filteredViewTitle;

    public ConversationOptions filterByTags(List<String> tags, String filteredViewTitle) {
        this.tags = tags;
        this.filteredViewTitle = filteredViewTitle;
        return this;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getFilteredViewTitle() {
        return filteredViewTitle;
    }
}

/*
 * Stand-in for the support SDK's FAQ filter (see Freshchat in this folder).
 */
package com.freshchat.consumer.sdk;

import java.util.List;

public class FaqOptions {

    public enum FilterType {
        ARTICLE,
        CATEGORY
    }

    private List<String> tags;
    private String filteredViewTitle;
    private FilterType filterType;

    public FaqOptions filterByTags(List<String> tags, String filteredViewTitle, FilterType filterType) {
        this.tags = tags;
        this.filteredViewTitle = filteredViewTitle;
        this.filterType = filterType;
        return this;
    }

    public List<String> getTags() {
        return tags;
    }

    public FilterType getFilterType() {
        return filterType;
    }
}

/*
 * Wraps a saved Filter so it can be listed beside default filters under the BaseFilter type.
 */
package com.freshchat.agent.android.model;

public class CustomFilter extends BaseFilter {

    private Filter filter;

    public CustomFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Returns the wrapped filter's id, which FilterOptions uses as the map key; a null filter
     * gives 0.
     */
    @Override
    public long getLimit() {
        if (filter == null) {
            return 0;
        } else {
            return filter.getFilterId();
        }
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * Unlike getLimit, this has no null check and requires a non-null filter.
     */
    public String getFilterName() {
        return filter.getName();
    }
}

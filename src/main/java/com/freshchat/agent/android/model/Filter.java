/*
 * A saved conversation filter with its id, name and shared and enabled flags; CustomFilter uses
 * the id as its key.
 */
package com.freshchat.agent.android.model;

public class Filter {

    private long filterId;
    private String name;
    private boolean shared;
    private boolean enabled;

    public long getFilterId() {
        return filterId;
    }

    public String getName() {
        return name;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

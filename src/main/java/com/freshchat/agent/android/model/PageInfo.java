package com.freshchat.agent.android.model;

import t6.c_2;

public class PageInfo {

    @c_2("offset")
    private long sinceTimestamp;
    private int limit;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSinceTimestamp(long sinceTimestamp) {
        this.sinceTimestamp = sinceTimestamp;
    }

    /**
     * The timestamp is printed inside quotes even though it is a long.
     */
    @Override
    public String toString() {
        return "PageInfo{sinceTimestamp='" + this.sinceTimestamp + '\'' + ", limit=" + this.limit + '}';
    }
}

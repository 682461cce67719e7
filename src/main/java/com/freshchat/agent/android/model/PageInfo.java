/*
 * Paging parameters for a request: a starting point and a page size. Both are write-only here.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class PageInfo {

    /**
     * Gson reads and writes this field under the JSON key offset, not sinceTimestamp.
     */
    @SerializedName("offset")
    private long sinceTimestamp;
    private int limit;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSinceTimestamp(long sinceTimestamp) {
        this.sinceTimestamp = sinceTimestamp;
    }

    @Override
    public String toString() {
        return "PageInfo{sinceTimestamp='" + this.sinceTimestamp + '\'' + ", limit=" + this.limit + '}';
    }
}

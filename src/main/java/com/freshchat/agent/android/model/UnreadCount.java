/*
 * Pairs a numeric type with a count, both read-only through getters.
 */
package com.freshchat.agent.android.model;

public class UnreadCount {
    private long type;
    private long count;

    public long getCount() {
        return this.count;
    }

    public long getType() {
        return this.type;
    }
}

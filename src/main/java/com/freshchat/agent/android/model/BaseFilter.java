/*
 * Base for filters that keep a settable count and leave the limit to each subclass.
 */
package com.freshchat.agent.android.model;

public abstract class BaseFilter {

    private long count;

    public long getCount() {
        return count;
    }

    public abstract long getLimit();

    public void setCount(final long count) {
        this.count = count;
    }
}

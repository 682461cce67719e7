/*
 * A value object around one timestamp, userLastRespondedMillis, which alone drives equality,
 * hashing and the text form.
 */
package com.freshchat.agent.android.model;

public final class MessagingChannelInfo {

    private long userLastRespondedMillis;

    public final long getUserLastRespondedMillis() {
        return userLastRespondedMillis;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another MessagingChannelInfo holding the same millisecond value; null
        // fails the instanceof check and gives false.
        return this == other ? true : (!(other instanceof MessagingChannelInfo) ? false : this.userLastRespondedMillis == ((MessagingChannelInfo)other).userLastRespondedMillis);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.userLastRespondedMillis);
    }

    @Override
    public String toString() {
        return "MessagingChannelInfo(userLastRespondedMillis=" + this.userLastRespondedMillis + ")";
    }
}

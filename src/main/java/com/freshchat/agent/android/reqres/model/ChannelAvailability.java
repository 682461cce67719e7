/*
 * Pairs a channel name with an availability flag. Both are fixed at construction and read through
 * getters.
 */
package com.freshchat.agent.android.reqres.model;

public class ChannelAvailability {

    private String channelName;
    private boolean available;

    public ChannelAvailability(String channelName, boolean available) {
        this.channelName = channelName;
        this.available = available;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isAvailable() {
        return available;
    }

}

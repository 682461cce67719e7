/*
 * Channel name for one locale id, with a toString that quotes the name and prints both ids as
 * plain numbers.
 */
package com.freshchat.agent.android.model;

public class ChannelContent {

    private long channelContentId;
    private long localeId;
    private String channelName;

    public String getChannelName() {
        return channelName;
    }

    public long getLocaleId() {
        return localeId;
    }

    @Override
    public String toString() {
        return "ChannelContent{" +
                "channelContentId=" + channelContentId +
                ", localeId=" + localeId +
                ", channelName='" + channelName + '\'' +
                '}';
    }
}

/*
 * Channel model with an id, its ChannelContent list and a raw source string; the nested Source
 * enum turns such a string into a constant.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.StringUtils;

import java.util.List;

public class Channel {

    private long channelId;
    private List<ChannelContent> channelContents;
    private String source;

    public List<ChannelContent> getChannelContents() {
        return channelContents;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "channelId=" + channelId +
                ", channelContents=" + channelContents +
                ", source=" + source +
                '}';
    }

    public enum Source {
        FRESHCHAT("FRESHCHAT"),
        WHATSAPP("WHATSAPP"),
        FB_NATIVE("FB_NATIVE"),
        ABC("ABC");

        private String serverName;

        Source(String serverName) {
            this.serverName = serverName;
        }

        /**
         * Blank input returns null before the scan. Otherwise the constants are compared in order
         * through StringUtils.equalsNullSafe, so "WHATSAPP" gives WHATSAPP and a name that matches
         * none, such as "SMS", gives null.
         */
        public static Source get(String serverName) {
            if (StringUtils.isBlank(serverName)) {
                return null;
            }

            for (Source source : values()) {
                if (StringUtils.equalsNullSafe(source.serverName, serverName)) {
                    return source;
                }
            }

            return null;
        }
    }
}

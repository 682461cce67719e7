/*
 * Indexes channels by id for name and source lookups. setChannels replaces the whole map, so
 * channels missing from the new list disappear, and a later entry with a duplicate id overwrites
 * an earlier one. getChannelText picks the content whose locale id equals
 * AgentState.getCurrentAgentId, and retries with locale id 999 when that gives a blank name or
 * none.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.Channel;
import com.freshchat.agent.android.model.ChannelContent;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class ChannelCache {

    private static ChannelCache instance;

    private HashMap<Long, Channel> channelsById = new HashMap<>();

    private ChannelCache() {
    }

    private Channel getChannel(long id) {
        if (CollectionUtils.isNotEmptyMap(channelsById)) {
            return channelsById.get(id);
        }
        return null;
    }

    /**
     * Matches the locale exactly, and the first matching entry wins. A versionId of 0 returns null
     * at once rather than acting as a wildcard, unlike the category lookups.
     */
    private String findContentText(Channel channel, long versionId) {
        if (channel == null || versionId == 0) return null;

        if (CollectionUtils.isNotEmptyCollection(channel.getChannelContents())) {
            for (ChannelContent content : channel.getChannelContents()) {
                if (content.getLocaleId() == versionId) {
                    return content.getChannelName();
                }
            }
        }
        return null;
    }

    public static ChannelCache getInstance() {
        if (instance == null) {
            synchronized (ChannelCache.class) {
                if (instance == null) {
                    instance = new ChannelCache();
                }
            }
        }
        return instance;
    }

    private void replaceChannels(List<Channel> channels) {
        this.channelsById.clear();
        if (CollectionUtils.isNotEmptyCollection(channels)) {
            for (Channel channel : channels) {
                channelsById.put(channel.getChannelId(), channel);
            }
        }
    }

    public void clear() {
        channelsById.clear();
    }

    /**
     * Returns null for an unknown id. With a current id of 4 and contents only under 999, the
     * first lookup gives null, so the 999 name is returned.
     */
    public String getChannelText(long id) {
        Channel channel = getChannel(id);
        long currentLanguageSetting = AgentState.getCurrentAgentId();
        if (channel == null) {
            return null;
        }

        String channelText = findContentText(channel, currentLanguageSetting);
        if (StringUtils.isBlank(channelText)) {
            channelText = findContentText(channel, 999);    // fall back to the content stored under 999
        }
        return channelText;
    }

    /**
     * Null only when the id is not cached; otherwise it returns whatever Channel.Source.get maps
     * the stored source to.
     */
    public Channel.Source getChannelSource(long id) {
        Channel channel = getChannel(id);
        if (channel == null) {
            return null;
        }
        return Channel.Source.get(channel.getSource());
    }

    public void setChannels(List<Channel> channels) {
        replaceChannels(channels);
    }

}

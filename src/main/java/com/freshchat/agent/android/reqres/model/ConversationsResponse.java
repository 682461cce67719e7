/*
 * Holds a batch of conversations with a type and a count, plus optional shard metadata.
 * hasShardOffset reports whether that metadata carries a usable last-shard count.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.Conversation;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ConversationsResponse {
    private List<Conversation> conversations;
    private long convType;
    private long convCount;
    private ConversationMeta meta;

    public long getConvCount() {
        return this.convCount;
    }

    public long getConvType() {
        return this.convType;
    }

    public List<Conversation> getConversations() {
        return this.conversations;
    }

    public ConversationMeta getMeta() {
        return this.meta;
    }

    public void setConvCount(long convCount) {
        this.convCount = convCount;
    }

    public void setConvType(long convType) {
        this.convType = convType;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    /**
     * Missing meta means no offset. Otherwise -1 is the only value treated as absent, so a meta
     * with convCountLastShard 0 returns true and one with -1 returns false.
     */
    public boolean hasShardOffset() {
        if (this.meta == null) {
            return false;
        }
        return this.meta.getShardOffset() != -1;
    }

    /**
     * Gson maps convShardId to shardId and convCountLastShard to shardOffset.
     */
    public class ConversationMeta {
        @SerializedName("convShardId")
        private long shardId;
        @SerializedName("convCountLastShard")
        private long shardOffset;

        public long getShardId() {
            return this.shardId;
        }

        public long getShardOffset() {
            return this.shardOffset;
        }
    }
}

/*
 * Carries a list of conversation ids, one message id and a list of React entries, each holding a
 * reaction id and its agent ids, with Gson keys conversation_ids, message_id and reactions. The
 * constructor rejects null lists and stores the given references. equals, hashCode and toString
 * cover all three fields in order, and React does the same for its two fields. The layout matches
 * ReactLikePayLoad except that each entry names a reaction by id instead of by emoji string.
 */
package com.freshchat.agent.android.model.instagram;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class RemoveReactionPayLoad {

    @SerializedName("conversation_ids")
    private final List<Long> conversationIds;
    @SerializedName("message_id")
    private final long messageId;
    private final List<React> reactions;

    public RemoveReactionPayLoad(List<Long> conversationIds, long messageId, List<React> reactions) {
        Intrinsics.checkNotNullParameter(conversationIds, "conversationIds");
        Intrinsics.checkNotNullParameter(reactions, "reactions");
        this.conversationIds = conversationIds;
        this.messageId = messageId;
        this.reactions = reactions;

    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof RemoveReactionPayLoad)) {
            return false;
        }
        RemoveReactionPayLoad removeReactionPayLoad = (RemoveReactionPayLoad) object;
        if (!Intrinsics.areEqual(this.conversationIds, removeReactionPayLoad.conversationIds)) {
            return false;
        }
        if (this.messageId != removeReactionPayLoad.messageId) {
            return false;
        }
        return Intrinsics.areEqual(this.reactions, removeReactionPayLoad.reactions);
    }

    @Override
    public int hashCode() {
        // Computed as (c * 31 + m) * 31 + r. With list hashes 0 and 0 (empty lists) and messageId
        // 3, the result is (0 + 3) * 31 + 0 = 93. Both lists are non-null by construction.
        return (((this.conversationIds.hashCode() * 31) + Long.hashCode(this.messageId)) * 31) + this.reactions.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("RemoveReactionPayLoad(conversationIds=");
        stringBuilder.append(this.conversationIds);
        stringBuilder.append(", messageId=");
        stringBuilder.append(this.messageId);
        stringBuilder.append(", reactions=");
        stringBuilder.append(this.reactions);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    /**
     * Serialized with keys id and agent_ids. Two entries are equal only when both the id and the
     * agent-id list match.
     */
    public static final class React {

        @SerializedName("agent_ids")
        private final List<Long> agentIds;
        private final long id;

        /**
         * agentIds must be non-null, which lets hashCode call agentIds.hashCode without a check.
         */
        public React(long id, List<Long> agentIds) {
            Intrinsics.checkNotNullParameter(agentIds, "agentIds");
            this.id = id;
            this.agentIds = agentIds;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof React)) {
                return false;
            }
            React react = (React) object;
            if (this.id != react.id) {
                return false;
            }
            return Intrinsics.areEqual(this.agentIds, react.agentIds);
        }

        @Override
        public int hashCode() {
            // For id 4 and an empty agent list, the result is 4 * 31 + 1 = 125, since an empty
            // List hashes to 1.
            return (Long.hashCode(this.id) * 31) + this.agentIds.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder("React(id=");
            stringBuilder.append(this.id);
            stringBuilder.append(", agentIds=");
            stringBuilder.append(this.agentIds);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }
}

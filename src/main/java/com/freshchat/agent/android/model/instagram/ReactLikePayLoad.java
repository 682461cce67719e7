/*
 * Carries a list of conversation ids, one message id and a list of Emoji entries, which Gson
 * writes under the keys conversation_ids, message_id and reactions. The constructor rejects null
 * lists through Kotlin's null checks and stores the lists it is given by reference. equals,
 * hashCode and toString each use all three fields in the same order, in the style of a value
 * class. The nested Emoji wraps a single emoji string and falls back to a fixed default string
 * when it is built without arguments.
 */
package com.freshchat.agent.android.model.instagram;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class ReactLikePayLoad {

    /**
     * Stored by reference, so a caller that later changes its list also changes this payload's
     * contents, its equality and its hash.
     */
    @SerializedName("conversation_ids")
    private final List<Long> conversationIds;
    @SerializedName("message_id")
    private final long messageId;
    private final List<Emoji> reactions;

    public ReactLikePayLoad(List<Long> conversationIds, long messageId, List<Emoji> reactions) {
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
        if (!(object instanceof ReactLikePayLoad)) {
            return false;
        }
        ReactLikePayLoad reactLikePayLoad = (ReactLikePayLoad) object;
        if (!Intrinsics.areEqual(this.conversationIds, reactLikePayLoad.conversationIds)) {
            return false;
        }
        if (this.messageId != reactLikePayLoad.messageId) {
            return false;
        }
        return Intrinsics.areEqual(this.reactions, reactLikePayLoad.reactions);
    }

    @Override
    public int hashCode() {
        // Computed as (c * 31 + m) * 31 + r. With list hashes 1 and 2 and messageId 5
        // (Long.hashCode(5) is 5), the result is (31 + 5) * 31 + 2 = 1118. Neither list is
        // null-checked here because the constructor already rejects null.
        return (((this.conversationIds.hashCode() * 31) + Long.hashCode(this.messageId)) * 31) + this.reactions.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ReactLikePayLoad(conversationIds=");
        stringBuilder.append(this.conversationIds);
        stringBuilder.append(", messageId=");
        stringBuilder.append(this.messageId);
        stringBuilder.append(", reactions=");
        stringBuilder.append(this.reactions);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    /**
     * Serialized under the key emoji, the field's own name. Equality and the hash depend only on
     * that string.
     */
    public static final class Emoji {

        private final String emoji;

        /**
         * Passes mask 1, so bit 0 is set and the null argument is replaced by the default string
         * before the one-argument constructor's null check runs.
         */
        public Emoji() {
            this(null, 1, null);
        }

        // Default-arguments constructor: bit 0 of the mask selects the default heart emoji.
        public Emoji(String emoji, int defaultsMask, DefaultConstructorMarker marker) {
            this((defaultsMask & 1) != 0 ? "U+2764U+FE0F" : emoji);
        }

        /**
         * Throws if emoji is null, so calling the mask constructor with bit 0 clear and a null
         * emoji fails here.
         */
        public Emoji(String emoji) {
            Intrinsics.checkNotNullParameter(emoji, "emoji");
            this.emoji = emoji;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof Emoji)) {
                return false;
            }
            return Intrinsics.areEqual(this.emoji, ((Emoji) object).emoji);
        }

        @Override
        public int hashCode() {
            return this.emoji.hashCode();
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder("Emoji(emoji=");
            stringBuilder.append(this.emoji);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }
}

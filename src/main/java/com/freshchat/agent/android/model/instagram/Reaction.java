/*
 * Models one reaction: an id, an emoji string that may be null, an optional user id and a list of
 * agent ids, with Gson keys agent_ids and user_id for the two renamed fields. It implements
 * Parcelable so instances can travel in an Android Parcel. writeToParcel writes the fields in a
 * fixed order and the nested Creator reads them back in exactly that order, so the two methods
 * must always change together. equals and hashCode cover all four fields and tolerate a null emoji
 * or userId.
 */
package com.freshchat.agent.android.model.instagram;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class Reaction implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild Reaction instances from a Parcel.
     */
    public static final Parcelable.Creator<Reaction> CREATOR = new Creator();
    private final String emoji;

    @SerializedName("agent_ids")
    private final List<Long> agentIds;

    private final long id;

    @SerializedName("user_id")
    private final Long userId;

    public static final class Creator implements Parcelable.Creator<Reaction> {
        @Override
        public final Reaction createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the id, emoji, user-id flag and agent-id count in the order writeToParcel
            // wrote them. Reading out of order would shift every later value.
            long id = parcel.readLong();
            String emoji = parcel.readString();
            // A flag of 0 means no user id was written, so no long is read. Any other flag is
            // followed by the user id as a long.
            Long userId = parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong());
            int size = parcel.readInt();
            // The count written before the ids sizes the list. For a written count of 2 followed
            // by 7 and 9, the loop runs twice and yields [7, 9]; a count of 0 yields an empty
            // list.
            ArrayList<Long> agentIds = new ArrayList<>(size);
            int i = 0;
            while (i != size) {
                agentIds.add(parcel.readLong());
                i++;
            }
            return new Reaction(id, emoji, userId, agentIds);
        }

        @Override
        public final Reaction[] newArray(int size) {
            return new Reaction[size];
        }
    }

    /**
     * Only agentIds is null-checked. emoji and userId may be null, and equals, hashCode and the
     * parcel methods all accept that.
     */
    public Reaction(long id, String emoji, Long userId, List<Long> agentIds) {
        Intrinsics.checkNotNullParameter(agentIds, "agentIds");
        this.id = id;
        this.emoji = emoji;
        this.userId = userId;
        this.agentIds = agentIds;
    }

    public final List<Long> getAgentIds() {
        return this.agentIds;
    }

    public final String getEmoji() {
        return this.emoji;
    }

    public final long getId() {
        return this.id;
    }

    public final Long getUserId() {
        return this.userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Reaction)) {
            return false;
        }
        Reaction reaction = (Reaction) object;
        if (this.id != reaction.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emoji, reaction.emoji)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userId, reaction.userId)) {
            return false;
        }
        return Intrinsics.areEqual(this.agentIds, reaction.agentIds);
    }

    @Override
    public int hashCode() {
        // A null emoji or userId contributes 0 in place of its hash. agentIds is hashed directly
        // because the constructor rejects null.
        int idHash = Long.hashCode(this.id) * 31;
        String emoji = this.emoji;
        int emojiHash = (idHash + (emoji == null ? 0 : emoji.hashCode())) * 31;
        Long userId = this.userId;
        return ((emojiHash + (userId != null ? userId.hashCode() : 0)) * 31) + this.agentIds.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("Reaction(id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", emoji=");
        stringBuilder.append(this.emoji);
        stringBuilder.append(", userId=");
        stringBuilder.append(this.userId);
        stringBuilder.append(", agentIds=");
        stringBuilder.append(this.agentIds);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeLong(this.id);
        parcel.writeString(this.emoji);
        Long userId = this.userId;
        // Writes 0 for a missing user id, or 1 followed by the value, so createFromParcel can tell
        // null apart from a real value such as 0.
        if (userId == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(userId.longValue());
        }
        List<Long> agentIds = this.agentIds;
        // The size goes first so the reader knows how many longs follow.
        parcel.writeInt(agentIds.size());
        for (Long agentId : agentIds) {
            parcel.writeLong(agentId.longValue());
        }
    }
}

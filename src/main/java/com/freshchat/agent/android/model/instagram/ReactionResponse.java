/*
 * Wraps a list of Reaction objects and gives it value-style equals, hashCode and toString.
 */
package com.freshchat.agent.android.model.instagram;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ReactionResponse {

    /**
     * No code in this class assigns the field, so it must be filled from outside, for example by
     * reflection. hashCode dereferences it and needs it to be set.
     */
    private List<Reaction> reactions;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ReactionResponse)) {
            return false;
        }
        return Intrinsics.areEqual(this.reactions, ((ReactionResponse) object).reactions);
    }

    @Override
    public int hashCode() {
        return this.reactions.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ReactionResponse(reactions=");
        stringBuilder.append(this.reactions);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}

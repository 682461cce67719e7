/*
 * Wraps a list of Participant entries read from the JSON key agents, with equality, hashing and
 * text output over that single list.
 */
package com.freshchat.agent.android.model.message.fragment.email.response;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class FetchAgentResponse {
    /**
     * Gson fills this field from the JSON key agents rather than from the field's own name;
     * nothing in the class assigns it otherwise.
     */
    @SerializedName("agents")
    private List<Participant> participants;

    public final List<Participant> getParticipants() {
        return this.participants;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FetchAgentResponse)) {
            return false;
        } else {
            FetchAgentResponse response = (FetchAgentResponse) other;
            // Two responses are equal when both lists are null or when their participants match
            // pairwise in order.
            if (!Intrinsics.areEqual(this.participants, response.participants)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        return this.participants.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FetchAgentResponse(participants=");
        builder.append(this.participants);
        builder.append(")");
        return builder.toString();
    }
}

package com.freshchat.agent.android.model.message.fragment.email.response;

import B7.o_2;

import java.util.List;

import t6.c_2;

/**
 * Equality and hash rest on the participants list alone, including element order.
 */
public final class FetchAgentResponse {
    @c_2("agents")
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
            if (!o_2.b(this.participants, response.participants)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Follows List.hashCode, folding each Participant hash in sequence. The same participants
        // in another order usually hash differently.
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

/*
 * Immutable value pairing a status id with a list of per-channel availability entries. equals and
 * hashCode both cover the two fields and treat null fields as equal to null.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.List;
import java.util.Objects;

public final class AgentStatus {

    private final String statusId;

    private final List<ChannelAvailability> channelAvailabilities;

    public AgentStatus(final String statusId, final List<? extends ChannelAvailability> channelAvailabilities) {
        this.statusId = statusId;
        // The unchecked cast only narrows the generic type. The list is stored as passed, so later
        // changes to it by the caller show through the getter and change equals and hashCode.
        this.channelAvailabilities = (List<ChannelAvailability>) channelAvailabilities;
    }

    public final List<ChannelAvailability> getChannelAvailabilities() {
        return channelAvailabilities;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AgentStatus)) {
            return false;
        } else {
            AgentStatus status = (AgentStatus)other;
            if (!Objects.equals(this.statusId, status.statusId)) {
                return false;
            } else {
                // ChannelAvailability does not override equals, so unless a subclass does, two
                // lists match only when they hold the same element objects.
                return Objects.equals(this.channelAvailabilities, status.channelAvailabilities);
            }
        }
    }

    @Override
    public int hashCode() {
        String id = this.statusId;
        int availabilitiesHash = 0;
        // For example, statusId "a" (hash 97) with a null list gives 97 * 31 + 0 = 3007.
        int result = (id != null ? id.hashCode() : 0) * 31;
        List<ChannelAvailability> availabilities = this.channelAvailabilities;
        if (availabilities != null) {
            availabilitiesHash = availabilities.hashCode();
        }

        return result + availabilitiesHash;
    }

    @Override
    public String toString() {
        return "AgentStatus(statusId=" + this.statusId + ", channelAvailabilities=" + this.channelAvailabilities + ")";
    }

}

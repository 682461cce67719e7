/*
 * Wraps the list of agent statuses from a status fetch. Two responses are equal when their lists
 * are equal element by element, which relies on the id and systemType equality of
 * AgentStatusResponse.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.List;
import java.util.Objects;

public final class FetchAgentStatusResponse {

    private List<AgentStatusResponse> agentStatuses;

    public final List<AgentStatusResponse> getAgentStatuses() {
        return agentStatuses;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FetchAgentStatusResponse)) {
            return false;
        } else {
            FetchAgentStatusResponse response = (FetchAgentStatusResponse)other;
            return Objects.equals(this.agentStatuses, response.agentStatuses);
        }
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null list, which matches equals treating two null lists
        // as equal.
        return Objects.hashCode(this.agentStatuses);
    }

    @Override
    public String toString() {
        return "FetchAgentStatusResponse(agentStatuses=" + this.agentStatuses + ")";
    }

}

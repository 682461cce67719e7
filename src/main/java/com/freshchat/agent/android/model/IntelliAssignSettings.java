/*
 * Settings for automatic assignment: when an agent counts as away, and whether round robin is on.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class IntelliAssignSettings {

    /**
     * Read from the JSON key agentAwayAfter.
     */
    @SerializedName("agentAwayAfter")
    private long agentAwayAfterMins;

    private boolean roundRobinEnabled;

    public long getAgentAwayAfterMins() {
        return agentAwayAfterMins;
    }

    public boolean isRoundRobinEnabled() {
        return roundRobinEnabled;
    }
}

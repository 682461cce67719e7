package com.freshchat.agent.android.model;

import t6.c_2;

public class IntelliAssignSettings {

    /**
     * Stored as a long. The field name gives minutes as the unit.
     */
    @c_2("agentAwayAfter")
    private long agentAwayAfterMins;

    private boolean roundRobinEnabled;

    public long getAgentAwayAfterMins() {
        return agentAwayAfterMins;
    }

    public boolean isRoundRobinEnabled() {
        return roundRobinEnabled;
    }
}

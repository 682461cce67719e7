/*
 * Automatic-assignment settings plus the agent's away flag.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class IntelliAssignInfo {

    /**
     * Filled from the JSON key appSettings.
     */
    @SerializedName("appSettings")
    private IntelliAssignSettings intelliAssignSettings;

    private boolean isAway;

    public IntelliAssignSettings getIntelliAssignSettings() {
        return intelliAssignSettings;
    }

    public void setAway(boolean away) {
        isAway = away;
    }

    public boolean isAway() {
        return isAway;
    }

}

/*
 * Privacy setting telling whether user analytics is disabled, read from the JSON key
 * disableUserAnalytics.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class GdprSettings {
    @SerializedName("disableUserAnalytics")
    private boolean userAnalyticsDisabled;
    public boolean isUserAnalyticsDisabled() {
        return userAnalyticsDisabled;
    }
}

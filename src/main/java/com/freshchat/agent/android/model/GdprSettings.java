package com.freshchat.agent.android.model;

import t6.c_2;

public class GdprSettings {
    @c_2("disableUserAnalytics")
    private boolean userAnalyticsDisabled;
    /**
     * Stays false unless a value is set, which leaves user analytics enabled.
     */
    public boolean isUserAnalyticsDisabled() {
        return userAnalyticsDisabled;
    }
}

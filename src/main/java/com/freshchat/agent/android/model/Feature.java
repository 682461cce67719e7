/*
 * One feature switch as sent by the server, giving its name and whether it is on; the extent and
 * limit fields have no getters.
 */
package com.freshchat.agent.android.model;

public class Feature {
    private String feature;
    private boolean enabled;
    private String featureExtent;
    private int featureLimit;

    public String getFeature() {
        return feature;
    }

    public boolean isEnabled() {
        return enabled;
    }

}

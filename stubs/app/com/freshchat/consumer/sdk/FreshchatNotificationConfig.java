/*
 * Stand-in for the support SDK's notification settings (see Freshchat in this folder).
 */
package com.freshchat.consumer.sdk;

public class FreshchatNotificationConfig {

    private String activityOnFinish;

    public FreshchatNotificationConfig launchActivityOnFinish(String activityClassName) {
        this.activityOnFinish = activityClassName;
        return this;
    }

    public String getActivityOnFinish() {
        return activityOnFinish;
    }
}

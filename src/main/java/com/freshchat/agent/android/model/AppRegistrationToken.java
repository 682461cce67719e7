/*
 * Registration payload whose notification type stays ANDROID_NOTIFICATION_TYPE (1); only the
 * notification id can be set.
 */
package com.freshchat.agent.android.model;

public class AppRegistrationToken {

    public static final int ANDROID_NOTIFICATION_TYPE = 1;
    public static final int IOS_NOTIFICATION_TYPE = 2;

    private String notificationId;
    private int notificationType = ANDROID_NOTIFICATION_TYPE;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}

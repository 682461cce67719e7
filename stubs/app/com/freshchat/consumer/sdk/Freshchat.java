/*
 * Stand-in for the in-app support SDK's entry point (the maker's consumer SDK, which is not
 * served). It keeps what the app hands it in memory and records which support screen the app
 * asked for, so the app's code runs; it shows no screens and talks to no server.
 */
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Freshchat {

    private static Freshchat instance;

    private FreshchatConfig config;
    private FreshchatNotificationConfig notificationConfig;
    private FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new HashMap<>();
    private String pushRegistrationToken;
    private String identifiedExternalId;
    private String identifiedRestoreId;
    private String lastShownScreen;
    private List<String> lastShownTags;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatConfig getConfig() {
        return config;
    }

    public void setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public FreshchatNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public void setPushRegistrationToken(String token) {
        this.pushRegistrationToken = token;
    }

    public String getPushRegistrationToken() {
        return pushRegistrationToken;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public void setUserProperties(Map<String, String> properties) {
        userProperties.putAll(properties);
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }

    public void identifyUser(String externalId, String restoreId) {
        this.identifiedExternalId = externalId;
        this.identifiedRestoreId = restoreId;
    }

    public String getIdentifiedExternalId() {
        return identifiedExternalId;
    }

    public String getLastShownScreen() {
        return lastShownScreen;
    }

    public List<String> getLastShownTags() {
        return lastShownTags;
    }

    /**
     * Forgets the user and what was set for it.
     */
    public static void resetUser(Context context) {
        Freshchat sdk = getInstance(context);
        sdk.user = new FreshchatUser();
        sdk.userProperties.clear();
        sdk.identifiedExternalId = null;
        sdk.identifiedRestoreId = null;
    }

    /**
     * A push is the SDK's when its data carries the SDK's source marker.
     */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return message != null && "freshchat_user".equals(message.getData().get("source"));
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
        getInstance(context).lastShownScreen = "notification";
    }

    public static void showConversations(Context context) {
        show(context, "conversations", null);
    }

    public static void showConversations(Context context, ConversationOptions options) {
        show(context, "conversations", options.getTags());
    }

    public static void showFAQs(Context context, FaqOptions options) {
        show(context, "faqs", options.getTags());
    }

    private static void show(Context context, String screen, List<String> tags) {
        Freshchat sdk = getInstance(context);
        sdk.lastShownScreen = screen;
        sdk.lastShownTags = tags;
    }
}

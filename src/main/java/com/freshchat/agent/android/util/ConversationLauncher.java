package com.freshchat.agent.android.util;

import android.app.Activity;

import auth.AuthProvider;
import auth.AuthRequest;
import autherrors.AuthException;

/**
 * Pass-through to AuthProvider with no checks of its own; AuthException propagates to the caller.
 */
public class ConversationLauncher {

    public static String getSecondaryConfig() {
        return AuthProvider.getSecondaryConfig();
    }

    public static String getDefaultConfig() {
        return AuthProvider.getDefaultConfig();
    }

    public static String getConfig(String configName) {
        return AuthProvider.getConfig(configName);
    }

    public static void launchConversation(Activity activity, String password, String configName) throws AuthException {
        AuthRequest authRequest = new AuthRequest(password, configName);
        AuthProvider.launchConversation(activity, authRequest);
    }

    /**
     * Differs from launchConversation only in which AuthProvider entry point receives the request.
     */
    public static void launchConversationSecondary(Activity activity, String password, String configName) throws AuthException {
        AuthRequest authRequest = new AuthRequest(password, configName);
        AuthProvider.launchConversationSecondary(activity, authRequest);
    }
}

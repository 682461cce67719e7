package com.freshchat.agent.android.interfaces;

/**
 * Told how a request that a sign-in form started has ended.
 */
public interface AuthCallback {
    void onSuccess();

    void onError(String message);
}

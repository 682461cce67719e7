package com.freshchat.agent.android.interfaces;

import com.freshchat.agent.android.model.Domain;

/**
 * The activity that hosts the reset-password form: it sends the request and hears when the form is
 * done.
 */
public interface AuthHost {
    void resetPassword(Domain domain, String email, AuthCallback callback);

    void onPasswordReset();
}

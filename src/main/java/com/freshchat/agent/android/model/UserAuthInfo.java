/*
 * Stores a user's auth status as a raw int and converts it to an AuthStatus through AuthStatus.get
 * on every read.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.AuthStatus;

public class UserAuthInfo {

    private int authStatus;

    public AuthStatus getAuthStatus() {
        return AuthStatus.get(authStatus);
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }
}

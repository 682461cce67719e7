/*
 * Carries one flag that says whether JWT user authentication is enabled.
 */
package com.freshchat.agent.android.model;

public class UserAuthConfig {

    private boolean jwtAuthEnabled;

    public boolean isJwtAuthEnabled() {
        return jwtAuthEnabled;
    }
}

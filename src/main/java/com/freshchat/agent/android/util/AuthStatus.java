/*
 * Maps stored integer auth states to enum constants; get treats any unknown value, for example 0
 * or 1, as UNAUTHENTICATED instead of returning null.
 */
package com.freshchat.agent.android.util;

public enum AuthStatus {
    AUTHENTICATED(2),
    UNAUTHENTICATED(3),
    UNIDENTIFIED(4);

    private int status;

    AuthStatus(int i) {
        status = i;
    }

    public int getInt() {
        return status;
    }

    public static AuthStatus get(int i) {
        for(AuthStatus v : values()) {
            if(v.status == i) {
                return v;
            }
        }
        return UNAUTHENTICATED;
    }
}

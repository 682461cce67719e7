/*
 * Static helpers that test an object reference for null and for non-null.
 */
package com.freshchat.agent.android.util;

public class NullChecks {
    public static boolean isNull(Object o) {
        if (o != null) {
            return false;
        }
        return true;
    }

    public static boolean isNotNull(Object o) {
        return !isNull(o);
    }
}

package com.freshchat.agent.android.util;

/**
 * Argument checks shared by the string helpers.
 */
final class StringChecks {

    private StringChecks() {
    }

    /**
     * True when any of the values is null.
     */
    static boolean anyMissing(String... values) {
        for (String value : values) {
            if (value == null) {
                return true;
            }
        }
        return false;
    }
}

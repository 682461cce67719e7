/*
 * Static pass-throughs to android.util.Log using the caller's tag. Verbose and debug messages are
 * dropped; info, warning and error, with or without a Throwable, go to Log at the matching
 * priority.
 */
package com.freshchat.agent.android.util;

import android.util.Log;

public class AppLogger {

    /**
     * Both arguments are ignored and nothing is written.
     */
    public static void logVerbose(String tag, String message) {
        // No-op.
    }

    public static void logDebug(String tag, String message) {
        // No-op.
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logWarningWithThrowable(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }
}

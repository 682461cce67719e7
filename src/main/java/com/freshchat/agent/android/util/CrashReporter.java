/*
 * Sends crash reports and breadcrumbs to the app log through AppLogger. Breadcrumbs are logged at
 * info level. Exceptions and error codes are logged at error level, each prefixed with the static
 * user id from setUserId.
 */
package com.freshchat.agent.android.util;

import android.os.Bundle;

import java.util.Map;

/**
 * Crash and breadcrumb reporting. No crash-reporting service is linked, so every report goes to
 * the app log.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";
    /**
     * Starts as null, so error lines read "user null" until setUserId is called; every later call
     * replaces it for all reporters.
     */
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void log(String message) {
        AppLogger.logInfo(TAG, message);
    }

    public static void logMessage(String message) {
        AppLogger.logInfo(TAG, message);
    }

    public static void logException(Throwable throwable) {
        recordException(throwable);
    }

    public static void recordException(Throwable throwable) {
        AppLogger.logErrorWithThrowable(TAG, "user " + userId, throwable);
    }

    /**
     * The keys map is printed through its toString, after the user id.
     */
    public static void recordExceptionWithKeys(Throwable throwable, Map<String, String> keys) {
        AppLogger.logErrorWithThrowable(TAG, "user " + userId + " " + keys, throwable);
    }

    public static void logErrorWithData(ErrorMessageCode errorMessageCode, Bundle data) {
        AppLogger.logError(TAG, "user " + userId + " " + errorMessageCode + " " + data);
    }
}

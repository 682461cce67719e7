package com.freshchat.agent.android.util;

import retrofit2.Response;

/**
 * Logs the outcome of each API call: the request line and status of a reply, or the failure.
 */
public final class ResponseLogger {
    private static final String TAG = "HOTLINE_API";

    private ResponseLogger() {
    }

    public static void logResponse(Response<?> response) {
        if (response == null) {
            return;
        }
        okhttp3.Request request = response.raw().request();
        String line = request.method() + " " + request.url().encodedPath() + " -> " + response.code();
        if (response.isSuccessful()) {
            AppLogger.logVerbose(TAG, line);
        } else {
            AppLogger.logError(TAG, line);
        }
    }

    public static void logResponseError(Throwable t) {
        AppLogger.logErrorWithThrowable(TAG, "API call failed", t);
    }
}

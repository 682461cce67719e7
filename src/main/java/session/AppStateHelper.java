package session;

import android.content.Context;

import app.analytics2.Analytics;

/**
 * What the app does when an agent has just signed in.
 */
public final class AppStateHelper {

    private AppStateHelper() {
    }

    /**
     * Analytics recording starts with the new session.
     */
    public static void onLoginCompleted(Context context) {
        Analytics.startHeapRecording(context);
    }
}

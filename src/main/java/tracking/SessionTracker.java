package tracking;

import android.os.SystemClock;

/**
 * Marks when the current analytics session started. start() while a session runs keeps the
 * running one.
 */
public final class SessionTracker {

    private static long sessionStartedAt;

    private SessionTracker() {
    }

    public static synchronized void start() {
        if (sessionStartedAt == 0L) {
            sessionStartedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void stop() {
        sessionStartedAt = 0L;
    }
}

/*
 * Sends analytics events to a single listener kept in a static field that every caller shares.
 * Callers set that listener through the INSTANCE singleton, and log hands it each event name and
 * params map. While no listener is set, events are dropped.
 */
package app.analytics;

import java.util.Map;

public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();
    private static Listener listener;

    public interface Listener {
        void onEvent(String eventName, Map<String, String> params);
    }

    private EventLogger() {
    }

    public final void setListener(Listener newListener) {
        listener = newListener;
    }

    // Bit 2 of the mask marks the params map as omitted
    public static void log$default(EventLogger eventLogger, String eventName, Map map, int mask, Object marker) {
        if ((mask & 2) != 0) {
            map = null;
        }
        eventLogger.log(eventName, map);
    }

    public final void log(String eventName, Map<String, String> params) {
        // The listener is read into a local once, so a concurrent setListener(null) between the
        // check and the call cannot cause a null dereference.
        Listener current = listener;
        if (current != null) {
            current.onEvent(eventName, params);
        }
    }
}

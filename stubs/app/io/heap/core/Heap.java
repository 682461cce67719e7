// Stand-in for the product-analytics recorder (io.heap.core.Heap), which is not served by the
// registry. It keeps the recording state, identity and user properties in memory and sends nothing.
package io.heap.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Heap {

    private static String envId;
    private static boolean recording;
    private static String identity;
    private static final Map<String, String> userProperties = new HashMap<>();

    private Heap() {
    }

    public static synchronized void startRecording(Context context, String environmentId) {
        envId = environmentId;
        recording = true;
    }

    public static synchronized void stopRecording() {
        recording = false;
    }

    public static synchronized void identify(String identity) {
        Heap.identity = identity;
    }

    public static synchronized void resetIdentity() {
        identity = null;
        userProperties.clear();
    }

    public static synchronized void addUserProperties(Map<String, String> properties) {
        if (properties != null) {
            userProperties.putAll(properties);
        }
    }
}

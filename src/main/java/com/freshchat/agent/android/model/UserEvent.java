/*
 * Holds one user event: a name, string properties, a count of occurrences, the last occurrence as
 * text and a time in milliseconds.
 */
package com.freshchat.agent.android.model;

import java.util.Map;

public class UserEvent {

    private String eventName;
    private Map<String, String> eventProperties;

    private String lastOcc;

    private int occCount;

    private long timeInMillis;

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getEventProperties() {
        return eventProperties;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    /**
     * Prints every field, including lastOcc and occCount, which have no getters; the two string
     * fields are wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "UserEvent{" +
                "timeInMillis=" + timeInMillis +
                ", eventName='" + eventName + '\'' +
                ", lastOcc='" + lastOcc + '\'' +
                ", occCount=" + occCount +
                ", eventProperties=" + eventProperties +
                '}';
    }
}

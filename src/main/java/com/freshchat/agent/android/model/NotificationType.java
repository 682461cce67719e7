package com.freshchat.agent.android.model;

/**
 * The kind of a push message, from the notifType number it carries.
 */
public enum NotificationType {
    UNKNOWN(0),
    NEW_MESSAGE(1);

    private final int code;

    NotificationType(int code) {
        this.code = code;
    }

    /** The type with that number; UNKNOWN for any number not listed. */
    public static NotificationType getType(int code) {
        for (NotificationType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}

/*
 * Maps integer integration codes to constants; get scans values() in order and returns null for
 * any code other than 3 or 5.
 */
package com.freshchat.agent.android.util;

public enum IntegrationType {
    FRESHDESK(3), FRESHSALES(5);

    private int integrationType;

    IntegrationType(int intType) {
        this.integrationType = intType;
    }

    public static IntegrationType get(int intType) {

        for (IntegrationType t : IntegrationType.values()) {
            if (t.integrationType == intType) {
                return t;
            }
        }

        return null;
    }
}

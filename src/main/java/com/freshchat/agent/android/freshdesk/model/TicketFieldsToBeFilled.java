/*
 * Write-only description of one ticket field: each setter stores a single value, and the class has
 * no getters, so nothing in it reads the values back.
 */
package com.freshchat.agent.android.freshdesk.model;

public class TicketFieldsToBeFilled {
    private String type;
    /**
     * Stays false until setDefault(true) is called.
     */
    private boolean isDefault;
    private String label;
    private String name;
    private PrefillWithRequest prefillWith;

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefillWith(PrefillWithRequest prefillWith) {
        this.prefillWith = prefillWith;
    }

    public void setType(String type) {
        this.type = type;
    }
}

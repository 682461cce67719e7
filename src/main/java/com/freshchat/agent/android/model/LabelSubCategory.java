/*
 * Holds one label inside a category: its label id, name and enabled flag, all read-only through
 * getters.
 */
package com.freshchat.agent.android.model;

public class LabelSubCategory {

    private long labelId;
    private String subcategoryName;
    private boolean enabled;

    public long getLabelId() {
        return this.labelId;
    }

    public String getSubcategoryName() {
        return this.subcategoryName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}

/*
 * Holds one label category: its id, name, enabled flag and list of subcategories. All four can be
 * read through getters, but only the subcategory list can be replaced here.
 */
package com.freshchat.agent.android.model;

import java.util.List;

public class LabelCategory implements Cloneable {

    private long categoryId;
    private String categoryName;
    private boolean enabled;
    private List<LabelSubCategory> subcategories;

    public long getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public List<LabelSubCategory> getSubcategories() {
        return this.subcategories;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setSubcategories(List<LabelSubCategory> subcategories) {
        this.subcategories = subcategories;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone and the original share the same
        // subcategories list object.
        return super.clone();
    }
}

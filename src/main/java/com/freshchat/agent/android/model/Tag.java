/*
 * A tag with category and subcategory names, a display name, an id and two flags. As a
 * FreshchatProperty, its key is the category and its value is the subcategory.
 */
package com.freshchat.agent.android.model;

public class Tag implements FreshchatProperty, Cloneable {

    private String category;
    private String subCategory;
    private String displayName;
    private long tagId;
    private boolean isAppTag;
    private boolean isUserTag;

    public String getCategoryName() {
        return this.category;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    @Override
    public String getKey() {
        return this.category;
    }

    @Override
    public String getValue() {
        return this.subCategory;
    }

    /**
     * This is a shallow field copy through Object.clone. Because it is protected, only subclasses
     * or code in the same package can call it.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}

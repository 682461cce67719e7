/*
 * Category title and description for one locale id; only the title and locale id have getters, and
 * toString prints every field.
 */
package com.freshchat.agent.android.model;

public class CategoryContents {

    private long categoryContentId;
    private long categoryId;
    private long localeId;
    private String categoryTitle;
    private String categoryDescription;
    private boolean enabled;
    private String created;
    private String updated;

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public long getLocaleId() {
        return localeId;
    }

    /**
     * String fields are wrapped in single quotes, so a null title shows as categoryTitle='null',
     * while numbers and the enabled flag appear bare.
     */
    @Override
    public String toString() {
        return "CategoryContents{" +
                "categoryContentId=" + categoryContentId +
                ", categoryId=" + categoryId +
                ", localeId=" + localeId +
                ", categoryTitle='" + categoryTitle + '\'' +
                ", categoryDescription='" + categoryDescription + '\'' +
                ", enabled=" + enabled +
                ", created='" + created + '\'' +
                ", updated='" + updated + '\'' +
                '}';
    }
}

/*
 * Category model with contents, platforms, icon, position and an articles list that setArticles
 * can replace.
 */
package com.freshchat.agent.android.model;

import java.util.List;

public class Category implements Cloneable {

    private long categoryId;
    private boolean enabled;
    private String lastUpdatedAt;
    private List<String> platforms;
    private String icon;
    private int position;
    private List<CategoryContents> categoryContents;
    private boolean isFDImported;
    private List<Article> articles;
    private boolean hasEnabledArticles;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the stored flag; it is not computed from the articles list.
     */
    public boolean hasEnabledArticles() {
        return hasEnabledArticles;
    }

    public List<CategoryContents> getCategoryContents() {
        return categoryContents;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getPlatforms() {
        return platforms;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the platforms, contents and articles
     * lists. Calling setArticles on the clone leaves the original alone, but a change to a shared
     * list shows in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}

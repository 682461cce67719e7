/*
 * Pairs a section name with the articles in it; both are fixed at construction, and the list is
 * stored as passed in, not copied.
 */
package com.freshchat.agent.android.model;

import java.util.List;

public class FilteredCategory {

    private final String sectionName;
    private final List<Article> articles;

    public FilteredCategory(String sectionName, List<Article> articles) {
        this.sectionName = sectionName;
        this.articles = articles;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public String getSectionName() {
        return sectionName;
    }
}

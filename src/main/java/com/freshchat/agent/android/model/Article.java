/*
 * Article model read through getters: id, category id, position, enabled flag, platform list and
 * its ArticleContents list.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.message.ArticleContents;

import java.util.List;

public class Article {

    private long articleId;
    private boolean enabled;
    private String lastUpdatedAt;
    private List<String> platforms;
    private long position;
    private long categoryId;
    private List<ArticleContents> articleContents;
    private boolean deleted;

    /**
     * Returns the stored list itself, or null when the data had none.
     */
    public List<ArticleContents> getArticleContents() {
        return articleContents;
    }

    public long getArticleId() {
        return articleId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public List<String> getPlatforms() {
        return platforms;
    }

    public long getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

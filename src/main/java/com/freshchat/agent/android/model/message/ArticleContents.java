/*
 * Holds one article-content record: its ids, locale, title, body, flags, timestamps kept as
 * strings, and per-platform upvote and downvote counters. The class has no constructor or setters,
 * so every field is filled from outside, for example by reflective deserialization. Only the
 * title, content and locale id are exposed; the other fields are read only by toString.
 */
package com.freshchat.agent.android.model.message;

public class ArticleContents {

    private long appId;
    private String articleContent;
    private long articleContentId;
    private long articleId;
    private String articleTitle;
    private long categoryId;
    private String created;
    private boolean deleted;
    /**
     * The counters are kept separately for each platform; nothing in this class totals them.
     */
    private long downvotesAndroid;
    private long downvotesIos;
    private long downvotesWeb;
    private boolean enabled;
    private boolean isFDImported;
    private long localeId;
    private boolean obsolete;
    private String updated;
    private long upvotesAndroid;
    private long upvotesIos;
    private long upvotesWeb;

    @Override
    public String toString() {
        // Prints every field. String fields are wrapped in single quotes and numbers and booleans
        // are printed bare, so a null title appears as 'null'.
        return new StringBuilder().append("ArticleContents{articleContentId=").append(this.articleContentId).append(", articleId=").append(this.articleId).append(", localeId=").append(this.localeId).append(", articleTitle='").append(this.articleTitle).append('\'').append(", articleContent='").append(this.articleContent).append('\'').append(", enabled=").append(this.enabled).append(", deleted=").append(this.deleted).append(", created='").append(this.created).append('\'').append(", updated='").append(this.updated).append('\'').append(", appId=").append(this.appId).append(", categoryId=").append(this.categoryId).append(", upvotesAndroid=").append(this.upvotesAndroid).append(", downvotesAndroid=").append(this.downvotesAndroid).append(", upvotesIos=").append(this.upvotesIos).append(", downvotesIos=").append(this.downvotesIos).append(", upvotesWeb=").append(this.upvotesWeb).append(", downvotesWeb=").append(this.downvotesWeb).append(", obsolete=").append(this.obsolete).append(", isFDImported=").append(this.isFDImported).append('}').toString();
    }

    public String getArticleContent() {
        return this.articleContent;
    }

    public String getArticleTitle() {
        return this.articleTitle;
    }

    public long getLocaleId() {
        return this.localeId;
    }
}

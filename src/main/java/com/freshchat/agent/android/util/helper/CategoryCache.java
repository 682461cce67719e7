/*
 * Holds the knowledge-base categories, each with articles and per-locale contents, and answers
 * lookups, platform filtering and locale selection over them. setCategories stores the caller's
 * list and sorts it in place by position. Static helpers pick localized titles by matching content
 * locale ids against AgentState.getCurrentAgentId, read numeric ids from the query string of an
 * Intent's data URI, and launch the FAQ screen through a deeplink. getVisibleCategories returns
 * clones of enabled, platform-matching categories whose article lists keep only enabled,
 * platform-matching articles, leaving the cached objects as they are.
 */
package com.freshchat.agent.android.util.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.deeplink.DeeplinkParams;
import app.deeplink.DeeplinkType;
import app.deeplink.UrlPlaceholders;

import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.Category;
import com.freshchat.agent.android.model.CategoryContents;
import com.freshchat.agent.android.model.message.ArticleContents;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryCache {

    private static volatile CategoryCache instance;

    private List<Category> categories;

    /**
     * Returns the first contents entry whose locale id equals versionId, while -1 or 0 act as
     * wildcards that take the first entry of any locale. With contents for locales 3 and 5,
     * versionId 5 returns the locale-5 entry and versionId 0 returns the locale-3 entry. Gives
     * null when nothing matches.
     */
    public static ArticleContents getArticleContents(Article article, long versionId) {
        if (article != null && CollectionUtils.isNotEmptyCollection(article.getArticleContents())) {
            for (ArticleContents contents : article.getArticleContents()) {
                if (versionId == -1 || versionId == 0 || contents.getLocaleId() == versionId) {
                    return contents;
                }
            }
        }
        return null;
    }

    public static String getArticleTitle(Article article) {
        if (article != null) {
            // The id comes from AgentState and may be the multilang version when the agent has no
            // default locale.
            ArticleContents contents = getArticleContents(article, AgentState.getCurrentAgentId());
            if (contents != null) {
                return contents.getArticleTitle();
            }
        }
        return null;
    }

    /**
     * Returns 0 when the Intent has no data URI, when the parameter is absent or blank, or when it
     * does not parse as a long.
     */
    public static long getArticleIdFromIntent(Intent intent) {
        return getLongParam(intent, UrlPlaceholders.getArticleIdPlaceholder());
    }

    public static String getArticleDescription(Article article) {
        if (article != null) {
            ArticleContents contents = getArticleContents(article, AgentState.getCurrentAgentId());
            if (contents != null) {
                return contents.getArticleTitle();
            }
        }
        return null;
    }

    /**
     * Flattens every category's article list in category order; an empty category list gives an
     * empty result.
     */
    private List<Article> collectArticles(List<Category> categories) {
        List<Article> articles = new ArrayList<Article>();
        if (CollectionUtils.isEmptyCollection(categories)) {
            return articles;
        }
        for (Category category : categories) {
            articles.addAll(category.getArticles());
        }
        return articles;
    }

    public static long getCategoryIdFromIntent(Intent intent) {
        return getLongParam(intent, UrlPlaceholders.getCategoryIdPlaceholder());
    }

    /**
     * Uses the same wildcard rule as getArticleContents: a current id of -1 or 0 takes the first
     * contents entry.
     */
    public static String getCategoryTitle(Category category) {
        if (category != null && category.getCategoryContents() != null) {
            long currentVersion = AgentState.getCurrentAgentId();
            for (CategoryContents contents : category.getCategoryContents()) {
                if (currentVersion == -1 || currentVersion == 0 || contents.getLocaleId() == currentVersion) {
                    return contents.getCategoryTitle();
                }
            }
        }
        return null;
    }

    public static CategoryCache getInstance() {
        if (instance == null) {
            synchronized (CategoryCache.class) {
                if (instance == null) {
                    instance = new CategoryCache();
                }
            }
        }
        return instance;
    }

    /**
     * Parse failures are logged as a warning and swallowed, leaving 0, so "12a" yields 0 while
     * "12" yields 12.
     */
    private static long getLongParam(Intent intent, String key) {
        String param = getQueryParam(intent, key);
        long l = 0;
        if (StringUtils.isNotBlank(param)) {
            try {
                l = Long.valueOf(param);
            } catch (NumberFormatException e) {
                AppLogger.logWarning("HOTLINE", e.toString());
            }
        }
        return l;
    }

    /**
     * Reads only from the query string of the Intent's data URI, never from extras; gives null
     * when the intent, its data or the parameter is missing.
     */
    private static String getQueryParam(Intent intent, String key) {
        String param = null;
        if (intent != null && intent.getData() != null) {
            Uri u = intent.getData();
            if (u != null) {
                param = u.getQueryParameter(key);
            }
        }
        return param;
    }

    /**
     * Request code 128 identifies this launch to the activity. EXTRA_ALLOW_SENDING is set to true
     * under the key that isAllowSendingExtra checks, agentId goes under the locale-ids extra, and
     * the platform is passed as its display name.
     */
    public static void openFaq(Activity activity, long agentId, Platform platform) {
        new DeeplinkParams.Builder()
                .setType(DeeplinkType.FAQ)
                .setRequestCode(128)
                .putExtra("EXTRA_ALLOW_SENDING", Boolean.TRUE)
                .putExtra("EXTRAS_USER_MATCHING_LOCALE_IDS", agentId)
                .putExtra("EXTRAS_USER_PLATFORM", platform.getDisplayName())
                .launch(activity);
    }

    /**
     * False unless the extras hold the key and its boolean value is true; missing extras or a
     * missing key also give false.
     */
    public static Boolean isAllowSendingExtra(Intent intent) {
        return intent != null
                && intent.getExtras() != null
                && intent.getExtras().containsKey("EXTRA_ALLOW_SENDING")
                && intent.getExtras().getBoolean("EXTRA_ALLOW_SENDING");
    }

    public void clear() {
        categories = null;
    }

    /**
     * Works on the filtered clones from getVisibleCategories, so only the visible articles of all
     * other categories are returned.
     */
    public List<Article> getArticlesExcluding(Platform platform, long categoryId) {
        ArrayList<Article> articles = new ArrayList<Article>();
        for (Category category : getVisibleCategories(platform)) {
            if (category.getCategoryId() == categoryId) {
                continue;
            }
            articles.addAll(category.getArticles());
        }
        return articles;
    }

    public List<Article> getArticles(Platform platform) {
        ArrayList<Article> articles = new ArrayList<Article>();
        for (Category category : getVisibleCategories(platform)) {
            articles.addAll(category.getArticles());
        }
        return articles;
    }

    /**
     * Searches only the given category; a null category, an empty article list or no match gives
     * null.
     */
    public Article findArticle(long articleId, Category category) {
        if (category != null && CollectionUtils.isNotEmptyCollection(category.getArticles())) {
            for (Article article : category.getArticles()) {
                if (article.getArticleId() == articleId) {
                    return article;
                }
            }
        }
        return null;
    }

    /**
     * Scans the unfiltered cache, so a disabled article still matches when Platform.hasPlatform
     * accepts the platform; the first match wins.
     */
    public Article findArticleForPlatform(long articleId, Platform platform) {
        List<Article> articles = collectArticles(getCategories());
        if (CollectionUtils.isNotEmptyCollection(articles)) {
            for (Article article : articles) {
                if (article.getArticleId() == articleId && Platform.hasPlatform(platform, article.getPlatforms())) {
                    return article;
                }
            }
        }
        return null;
    }

    /**
     * The break leaves only the article loop, so the scan goes on through later categories. A
     * later category with the same id and a matching article replaces the earlier result.
     */
    public Article findArticleInCategory(Long articleId, Long categoryId) {
        Article requiredArticle = null;
        if (CollectionUtils.isEmptyCollection(categories)) {
            return null;
        }

        for (Category category : categories) {
            if (category.getCategoryId() == categoryId) {
                for (Article article : category.getArticles()) {
                    if (article.getArticleId() == articleId) {
                        requiredArticle = article;
                        break;
                    }
                }
            }
        }

        return requiredArticle;
    }

    /**
     * Tries the requested version first, where -1 means the current multilang version. If that
     * version has no contents and differs from the current one, it retries with the current one.
     * With resourceVersion 7, no locale-7 contents and a current version of 3, it falls back to
     * locale 3. Returns the chosen contents' article title, or null when the category, article or
     * contents are missing.
     */
    public String getLocalizedArticleDescription(long categoryId, long articleId, long resourceVersion) {
        Category category = findCategory(categoryId, categories);
        Article article = findArticle(articleId, category);

        String description = null;

        if (category != null && article != null) {
            long currentVersion = MultilangSettingsHelper.getInstance().getVersion();

            if (resourceVersion == -1L) {
                resourceVersion = currentVersion;
            }

            ArticleContents contents = CategoryCache.getArticleContents(article, resourceVersion);

            if (contents == null && resourceVersion != currentVersion) {
                contents = CategoryCache.getArticleContents(article, currentVersion);
            }

            if (contents != null) {
                description = contents.getArticleTitle();
            }
        }

        return description;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category findCategory(long categoryId, List<Category> categories) {
        if (CollectionUtils.isNotEmptyCollection(categories)) {
            for (Category category : categories) {
                if (category.getCategoryId() == categoryId) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Builds fresh lists on each call. Articles are filtered for every category, but the result is
     * used only when the category itself is enabled and matches the platform; such a category with
     * no visible articles is still included with an empty list.
     */
    public List<Category> getVisibleCategories(Platform platform) {
        List<Category> visibleCategories = new ArrayList<Category>();
        if (CollectionUtils.isNotEmptyCollection(categories)) {
            for (Category category : categories) {
                List<Article> visibleArticles = new ArrayList<Article>();

                if (CollectionUtils.isNotEmptyCollection(category.getArticles())) {
                    for (Article article : category.getArticles()) {
                        boolean hasPlatform = Platform.hasPlatform(platform, article.getPlatforms());
                        boolean hasVisibilityFlag = article.isEnabled();

                        if (hasVisibilityFlag && hasPlatform) {
                            visibleArticles.add(article);
                        }
                    }
                }

                boolean hasPlatform = Platform.hasPlatform(platform, category.getPlatforms());
                boolean hasVisibilityFlag = category.isEnabled();
                if (hasVisibilityFlag && hasPlatform) {
                    try {
                        // The clone gets the filtered list through setArticles, so the cached
                        // Category keeps its full article list. On CloneNotSupportedException the
                        // error is logged and that category is left out.
                        Category categoryCopy = (Category) category.clone();
                        categoryCopy.setArticles(visibleArticles);
                        visibleCategories.add(categoryCopy);
                    } catch (CloneNotSupportedException e) {
                        AppLogger.logError("HOTLINE", e.toString());
                    }
                }
            }
        }

        return visibleCategories;
    }

    public boolean hasCategories() {
        return CollectionUtils.isNotEmptyCollection(getCategories());
    }

    /**
     * Stores the caller's own list and sorts it in place, so the caller sees the new order; a null
     * list empties the cache.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        if (CollectionUtils.isNotEmptyCollection(this.categories)) {
            Collections.sort(this.categories, categoryComparator);
        }
    }

    /**
     * Orders by ascending position, and equal positions keep their input order because
     * Collections.sort is stable. Comparing with < and == avoids the overflow that subtracting
     * positions could cause.
     */
    private Comparator<Category> categoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category category, Category category2) {
            if (category.getPosition() < category2.getPosition()) {
                return -1;
            } else if (category.getPosition() == category2.getPosition()) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    private Comparator<Article> articleComparator = new Comparator<Article>() {
        @Override
        public int compare(Article article, Article article2) {
            if (article.getPosition() < article2.getPosition()) {
                return -1;
            } else if (article.getPosition() == article2.getPosition()) {
                return 0;
            } else {
                return 1;
            }
        }
    };
}

/*
 * Searches article lists for a text query by matching it against each article's cached title and
 * content for the current agent. filterArticles scans on the disk IO executor and posts the
 * matches into a new LiveData. searchArticles forwards one filtered list, while searchCategories
 * filters two lists at once and merges them through CombinedLiveData into a SearchResult of two
 * named categories. Both public methods return a LiveData at once and fill it later with a success
 * Resource.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.hotline.network.AppExecutors;
import app.hotline.network.Resource;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.FilteredCategory;
import com.freshchat.agent.android.model.message.ArticleContents;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CombinedLiveData;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.CategoryCache;

import java.util.ArrayList;
import java.util.List;

public class SearchViewModel extends BaseViewModel {

    public SearchViewModel(Application application) {
        super(application);
    }

    /**
     * Expects the query already lower-cased, as both callers do, because only the article text is
     * lowered here. For example, query "refund" matches a title "Refund Policy" once it becomes
     * "refund policy". The returned LiveData stays empty until the background run posts a list,
     * which may itself be empty.
     */
    private LiveData<List<Article>> filterArticles(final String query, final List<Article> articles) {
        final MutableLiveData<List<Article>> result = new MutableLiveData<>();
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                final List<Article> matchedArticles = new ArrayList<>();
                // Read on the worker thread when the scan starts, not when the method is called.
                final long agentId = AgentState.getCurrentAgentId();
                for (Article article : articles) {
                    ArticleContents localeText = CategoryCache.getArticleContents(article, agentId);
                    // Articles whose contents are missing from the cache are skipped rather than
                    // failing the search.
                    if (localeText != null
                            && (localeText.getArticleContent().toLowerCase().contains(query)
                            || localeText.getArticleTitle().toLowerCase().contains(query))) {
                        matchedArticles.add(article);
                    }
                }
                // postValue is needed because this runs off the main thread.
                result.postValue(matchedArticles);
            }
        });
        return result;
    }

    public LiveData<Resource<SearchResult>> searchCategories(final String query,
                                                             final String categoryName,
                                                             final List<Article> firstLanguageArticles,
                                                             final List<Article> secondLanguageArticles) {
        final MutableLiveData<Resource<SearchResult>> result = new MutableLiveData<>();
        // If either list is null or empty, nothing is filtered and the returned LiveData never
        // gets a value.
        if (CollectionUtils.isEmptyCollection(firstLanguageArticles) || CollectionUtils.isEmptyCollection(secondLanguageArticles)) {
            return result;
        }

        final LiveData<List<Article>> firstArticles = this.filterArticles(query.toLowerCase(), firstLanguageArticles);
        final LiveData<List<Article>> secondArticles = this.filterArticles(query.toLowerCase(), secondLanguageArticles);
        CombinedLiveData<List<Article>, List<Article>, SearchResult> searchResults
                = new CombinedLiveData<List<Article>, List<Article>, SearchResult>(firstArticles, secondArticles) {

            // These fields belong to the combiner and are assigned only when matches exist, so a
            // later combine with an empty list keeps the category set by an earlier call.
            private FilteredCategory queryCategory;
            private FilteredCategory localizedCategory;

            @Override
            protected SearchResult combine(List<Article> data1, List<Article> data2) {
                if (CollectionUtils.isNotEmptyCollection(data1)) {
                    queryCategory = new FilteredCategory(categoryName, data1);
                }
                if (CollectionUtils.isNotEmptyCollection(data2)) {
                    // The second category takes its title from a string resource, while the first
                    // uses the caller's categoryName.
                    localizedCategory = new FilteredCategory(SearchViewModel.this.getApplication().getString(R.string.fch_search_category_localized), data2);
                }
                return new SearchResult(queryCategory, localizedCategory);
            }
        };
        LiveDataUtils.observeForeverSafely(searchResults, new Observer<SearchResult>() {
            @Override
            public void onChanged(SearchResult searchResult) {
                // Null results are dropped, so only combined results reach the caller, each
                // wrapped as a success.
                if (searchResult == null) {
                    return;
                }
                result.postValue(Resource.ofSuccess(searchResult));
            }
        });
        return result;
    }

    public LiveData<Resource<List<Article>>> searchArticles(String query, List<Article> articles) {
        final MutableLiveData<Resource<List<Article>>> result = new MutableLiveData<>();

        // A null or empty article list returns a LiveData that never receives a value.
        if (CollectionUtils.isEmptyCollection(articles)) {
            return result;
        }

        final LiveData<List<Article>> filteredArticles = this.filterArticles(query.toLowerCase(), articles);
        LiveDataUtils.observeForeverSafely(filteredArticles, new Observer<List<Article>>() {
            @Override
            public void onChanged(List<Article> articles) {
                result.postValue(Resource.ofSuccess(articles));
                // The observer removes itself after the first list, so exactly one result is
                // forwarded per call.
                LiveDataUtils.removeObserverSafely(filteredArticles, this);
            }
        });
        return result;
    }

    /**
     * Either category stays null until its list has produced matches.
     */
    public class SearchResult {
        private FilteredCategory firstCategory;
        private FilteredCategory secondCategory;

        public SearchResult(FilteredCategory firstCategory, FilteredCategory secondCategory) {
            this.firstCategory = firstCategory;
            this.secondCategory = secondCategory;
        }

        public FilteredCategory getSecondCategory() {
            return secondCategory;
        }

        public FilteredCategory getFirstCategory() {
            return firstCategory;
        }
    }

}

/*
 * Runs conversation searches against the server for paged search results. Page size and prefetch
 * distance come from remote config. searchConversations makes a blocking request, drops
 * conversations whose source or type is not recognised, and reports the rest or an error code
 * through a ResultCallback. An unauthorised response also triggers the base repository's
 * unauthorised handling before the error is reported.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.reqres.model.ConversationsResponse;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;

import app.hotline.network.HttpStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SearchRepository extends BaseRepository {
    private static volatile SearchRepository instance;

    private SearchRepository(Context context) {
        super(context);
    }

    public static SearchRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchRepository.class) {
                if (instance == null) {
                    instance = new SearchRepository(context);
                }
            }
        }
        return instance;
    }

    private void notifyFailure(ResultCallback<Conversation> callback, ErrorMessageCode errorMessageCode) {
        if (callback == null) return;
        callback.onError(errorMessageCode);
    }

    /**
     * Gives the prefetch distance as a percentage of the page size, truncated toward zero. For
     * example, a page of 30 at 15 percent is 4.5, which gives 4.
     */
    public int getPrefetchCount() {
        return (int) (getPageSize() * (double) RemoteConfigProvider.getPagedListPrefetchDistancePercentage() / 100.0);
    }

    public int getPageSize() {
        return (int) RemoteConfigProvider.getNumSearchResultsPerFetch();
    }

    @Override
    public Retrofit getDefaultApi() {
        return HotlineApp.getApiClientForId(getAppContext(), 40L);
    }

    @Override
    protected boolean clearCache() {
        instance = null;
        return true;
    }

    /**
     * Blocks on the HTTP call, so it must run off the main thread. A thrown exception, including
     * one from onResults, is recorded and reported as a loading error when the network is up. When
     * the network is down, it is reported as no internet connection.
     */
    @WorkerThread
    public void searchConversations(String searchTerm, int offset, int number, ResultCallback<Conversation> callback) {
        try {
            Response<ConversationsResponse> response = getApi().searchConversations(offset, 0L, true, number,
                    true, true, searchTerm, "message").execute();
            if (response.isSuccessful() && response.body() != null) {
                List<Conversation> conversations = response.body().getConversations();
                List<Conversation> validConversations = new ArrayList<>();
                if (CollectionUtils.isNotEmptyCollection(conversations)) {
                    for (Conversation conversation : conversations) {
                        // Conversations whose source or type do not map to a known value are
                        // dropped. A missing list gives an empty result, not an error.
                        if (Conversation.Source.get(conversation.getSource()) == null ||
                                Conversation.Type.get(conversation.getType()) == null) {
                            continue;
                        }
                        validConversations.add(conversation);
                    }
                }
                callback.onResults(validConversations);
            } else {
                if (HttpStatus.isUnauthorized(response.code())) {
                    notifyUnauthorised();
                }
                notifyFailure(callback, ErrorMessageCode.ERROR_LOADING_SEARCH_RESULTS);
            }
        } catch (Exception exception) {
            if (NetworkUtils.isNetworkAvailable(getAppContext())) {
                CrashReporter.recordException(exception);
                notifyFailure(callback, ErrorMessageCode.ERROR_LOADING_SEARCH_RESULTS);
            } else {
                notifyFailure(callback, ErrorMessageCode.ERROR_NO_INTERNET_CONNECTION);
            }
        }
    }

    /**
     * Receives the outcome of one search: the filtered conversations or an error code.
     * notifyFailure skips a null callback.
     */
    public interface ResultCallback<T> {

        void onResults(List<T> conversations);

        void onError(ErrorMessageCode errorMessageCode);
    }
}

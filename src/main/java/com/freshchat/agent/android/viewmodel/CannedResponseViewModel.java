/*
 * Loads canned-response categories from the repository into one LiveData and filters them locally
 * by a search query. getCannedResponses first posts LOADING with the cached categories, then
 * caches and reposts the list on success, or reposts the old cache with the error status. search
 * filters on the network executor and posts a result only while its generation number is still
 * current, so a slow search cannot overwrite a newer one. Both paths write to the same
 * resultLiveData, and search does nothing until a non-empty list has loaded.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.hotline.network.AppExecutors;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import com.freshchat.agent.android.model.CannedResponse;
import com.freshchat.agent.android.model.CannedResponseCategory;
import com.freshchat.agent.android.model.CannedResponseListData;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.model.message.fragment.TextFragment;
import com.freshchat.agent.android.repository.CannedResponseRepository;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CannedResponseViewModel extends BaseViewModel {

    /**
     * The last successful result. search reads it on a background thread, and the fetch observer
     * replaces it.
     */
    private List<CannedResponseCategory> categories;
    private CannedResponseRepository repository;
    private final MutableLiveData<CannedResponseListData> resultLiveData;
    /**
     * searchLock guards searchGeneration. postSearchResult checks the generation and posts under
     * that same lock, so no stale result posts after a newer generation has been taken.
     */
    private final Object searchLock = new Object();
    private int searchGeneration;

    public CannedResponseViewModel(Application application) {
        super(application);
        resultLiveData = new MutableLiveData<>();
        this.repository = CannedResponseRepository.getInstance(application.getApplicationContext());
    }

    public LiveData<CannedResponseListData> getCannedResponses() {
        resultLiveData.postValue(new CannedResponseListData(categories, Status.LOADING));
        final LiveData<Resource<List<CannedResponseCategory>>> categoriesLiveData = repository.fetchCannedResponseCategories();
        LiveDataUtils.observeForeverSafely(categoriesLiveData, new Observer<Resource<List<CannedResponseCategory>>>() {
            @Override
            public void onChanged(Resource<List<CannedResponseCategory>> resource) {
                // A null update is skipped and the observer is kept.
                if(resource == null) return;
                // The observer stays through LOADING and is removed at the first other status.
                if (resource.status != Status.LOADING) {
                    LiveDataUtils.removeObserverSafely(categoriesLiveData, this);
                }

                if(resource.status == Status.SUCCESS) {
                    categories = resource.data;
                }

                // On ERROR the earlier categories, which may be null, are posted again with the
                // error status.
                resultLiveData.postValue(new CannedResponseListData((categories), resource.status));
            }
        });

        return resultLiveData;
    }

    public void search(final String query) {
        if (CollectionUtils.isEmptyCollection(categories)) {
            return;
        }

        final int generation;
        synchronized (searchLock) {
            // Each call takes a new generation, which invalidates any earlier search still
            // running. For example, searching "a" then "ab" takes generations 1 and 2; if the "a"
            // task finishes last, it sees 2 and its posts are dropped.
            generation = ++searchGeneration;
        }

        // Only search if query is not empty else return original list set
        if (StringUtils.isBlank(query)) {
            // A blank query posts the full list with false as the third argument, where filtered
            // results use true.
            postSearchResult(generation, new CannedResponseListData(categories, Status.SUCCESS, false));
            return;
        }

        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {

                // The query is lowercased and trimmed once, and each title, short code and text
                // fragment is lowercased when compared, so matching ignores case.
                final String searchQuery = query.toLowerCase().trim();
                final List<CannedResponseCategory> localCategories = new ArrayList<>();
                // An empty LOADING result is posted first, so the list shows empty while the
                // filter runs.
                postSearchResult(generation, new CannedResponseListData(localCategories, Status.LOADING, true));
                for (CannedResponseCategory category : categories) {

                    final List<CannedResponse> childResponses = category.getCannedResponses();
                    if (CollectionUtils.isEmptyCollection(childResponses)) {
                        continue;
                    }

                    final List<CannedResponse> localResponses = new ArrayList<>();
                    for (CannedResponse cannedResponse : childResponses) {

                        final String title = StringUtils.isNotBlank(cannedResponse.getTitle()) ? cannedResponse.getTitle() : "";
                        final String shortCode = StringUtils.isNotBlank(cannedResponse.getShortCode()) ? cannedResponse.getShortCode() : "";

                        // A response matches on its title or short code; failing that, it matches
                        // on the content of any text fragment, and the break adds it at most once.
                        if (title.toLowerCase().contains(searchQuery) || shortCode.toLowerCase().contains(searchQuery)) {
                            localResponses.add(cannedResponse);
                        } else {
                            if (cannedResponse.getMessage() != null && !CollectionUtils.isEmptyCollection(cannedResponse.getMessage().getMessageFragments())) {

                                for (MessageFragment fragment : cannedResponse.getMessage().getMessageFragments()) {
                                    if (fragment instanceof TextFragment) {

                                        final String textContent = fragment.getContent();
                                        if (StringUtils.isNotBlank(textContent) && textContent.toLowerCase().contains(searchQuery)) {
                                            localResponses.add(cannedResponse);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (CollectionUtils.isNotEmptyCollection(localResponses)) {
                        // Categories without matches are left out. Kept ones are rebuilt around
                        // the matching responses, so the cached categories are not changed.
                        localCategories.add(new CannedResponseCategory(category.getCategoryName(), category.isDeleted(), localResponses));
                    }
                }

                postSearchResult(generation, new CannedResponseListData(localCategories, Status.SUCCESS, true));
            }
        });
    }

    private void postSearchResult(int generation, CannedResponseListData data) {
        synchronized (searchLock) {
            if (generation == searchGeneration) {
                resultLiveData.postValue(data);
            }
        }
    }
}

/*
 * Loads canned response categories into the shared CannedResponseCache, which serves as the local
 * store for a NetworkBoundResource. loadFromDb emits the cached list only once the cache reports
 * it is loaded. shouldFetch asks the server only when that list is null or empty, so a loaded,
 * non-empty cache is served with no request. Responses are sorted before they are stored.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;

import com.freshchat.agent.android.model.CannedResponseCategory;
import com.freshchat.agent.android.reqres.model.CannedResponseCategoryResponse;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.helper.CannedResponseCache;

import java.util.List;

public class CannedResponseRepository extends BaseRepository {

    private static volatile CannedResponseRepository instance;

    /**
     * This constructor is public, unlike the others, so objects can be made outside the singleton;
     * each one still adds itself to BaseRepository's list.
     */
    public CannedResponseRepository(Context context) {
        super(context);
    }

    public static CannedResponseRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CannedResponseRepository.class) {
                if (instance == null) {
                    instance = new CannedResponseRepository(context);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean clearCache() {
        instance = null;
        return true;
    }

    public LiveData<Resource<List<CannedResponseCategory>>> fetchCannedResponseCategories() {
        return new NetworkBoundResource<List<CannedResponseCategory>, CannedResponseCategoryResponse>(AppExecutors.getInstance()) {
            @Override
            protected boolean shouldFetch(List<CannedResponseCategory> data) {
                // For example, a cached list of three categories skips the request, while a null
                // or empty list fetches again.
                return data == null || CollectionUtils.isEmptyCollection(data);
            }

            @Override
            protected LiveData<List<CannedResponseCategory>> loadFromDb() {
                MutableLiveData<List<CannedResponseCategory>> data = new MutableLiveData<>();
                if (CannedResponseCache.getInstance().isLoaded()) {
                    data.setValue(CannedResponseCache.getInstance().getCategories());
                }
                return data;
            }

            @Override
            protected void saveCallResult(CannedResponseCategoryResponse resp) {
                if (resp != null) {
                    // sortCategories runs on the response's list before that same list goes to the
                    // cache.
                    CannedResponseCache.sortCategories(resp.getCannedResponseCategoryList());
                    CannedResponseCache.getInstance().setCategories(resp.getCannedResponseCategoryList());
                }
            }

            @Override
            protected LiveData<ApiResponse<CannedResponseCategoryResponse>> createCall() {
                return getApi().getCannedResponseCategories();
            }

            @Override
            protected void onFetchFailed() {
                // A failed fetch broadcasts the unauthorised action and leaves the cache
                // unchanged.
                notifyUnauthorised();
            }
        }.getResult();
    }
}

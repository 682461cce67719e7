/*
 * Reads and writes sales-integration data for conversations through NetworkBoundResource
 * instances. The contact and lead lookups always call the network and keep their result only
 * inside the resource built for that call. The property list is stored on the repository and
 * fetched only until one has been saved. Every fetch failure is reported through
 * notifyUnauthorised, and isFreshsalesEnabled combines the feature switch with the ticket URL
 * setting.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;

import com.freshchat.agent.android.model.freshsales.FSInfo;
import com.freshchat.agent.android.model.freshsales.FSProperties;
import com.freshchat.agent.android.util.TicketUrlUtils;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.google.gson.JsonObject;

public class FreshsalesRepository extends BaseRepository {
    private static volatile FreshsalesRepository instance;
    /**
     * Shared by all fetchFreshsalesProperties calls on this instance. Once set, later calls are
     * served from it without a request, until clearCache drops the instance.
     */
    private FSProperties properties;

    private FreshsalesRepository(Context context) {
        super(context);
    }

    /**
     * Double-checked creation on the volatile field. Only the first caller's context is used.
     */
    public static FreshsalesRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FreshsalesRepository.class) {
                if (instance == null) {
                    instance = new FreshsalesRepository(context);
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

    /**
     * Calls the createNewLead endpoint with the conversation, user and unread-only flag every
     * time, since shouldFetch always returns true. The response is cached only in this anonymous
     * resource, so loadFromDb emits nothing before the first result.
     */
    public LiveData<Resource<JsonObject>> fetchContactInfo(long conversationId, Long userId, boolean unreadOnly) {
        return new NetworkBoundResource<JsonObject, JsonObject>(AppExecutors.getInstance()) {
            private JsonObject cachedResponse = null;

            @Override
            protected void saveCallResult(@NonNull JsonObject item) {
                cachedResponse = item;
            }

            @Override
            protected boolean shouldFetch(@Nullable JsonObject data) {
                return true;
            }

            @NonNull
            @Override
            protected LiveData<JsonObject> loadFromDb() {
                MutableLiveData<JsonObject> mutableLiveData = new MutableLiveData<>();
                if (cachedResponse != null)
                    mutableLiveData.setValue(cachedResponse);
                return mutableLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<JsonObject>> createCall() {
                return getApi().createNewLead(conversationId, userId, unreadOnly);
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * Always requests the lead for the conversation. A null response leaves the per-call cache
     * empty.
     */
    public LiveData<Resource<FSInfo>> fetchFreshsalesInfo(long conversationId) {
        return new NetworkBoundResource<FSInfo, FSInfo>(AppExecutors.getInstance()) {
            private FSInfo cachedResponse;
            @Override
            protected void saveCallResult(@NonNull FSInfo item) {
                if (item != null)
                    cachedResponse = item;
            }

            @Override
            protected boolean shouldFetch(@Nullable FSInfo data) {
                return true;
            }

            @NonNull
            @Override
            protected LiveData<FSInfo> loadFromDb() {
                MutableLiveData<FSInfo> mutableLiveData = new MutableLiveData<>();
                if (cachedResponse != null)
                    mutableLiveData.setValue(cachedResponse);
                return mutableLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FSInfo>> createCall() {
                return getApi().getFsLead(conversationId);
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * The data argument of shouldFetch is ignored; the decision rests on the repository's
     * properties field. A null response leaves the field unset, so the next call fetches again.
     */
    public LiveData<Resource<FSProperties>> fetchFreshsalesProperties() {
        return new NetworkBoundResource<FSProperties, FSProperties>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull FSProperties item) {
                if (item != null)
                    properties = item;
            }

            @Override
            protected boolean shouldFetch(@Nullable FSProperties data) {
                return properties == null;
            }

            @NonNull
            @Override
            protected LiveData<FSProperties> loadFromDb() {
                MutableLiveData liveData = new MutableLiveData<>();
                if(properties != null)
                    liveData.setValue(properties);
                return liveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<FSProperties>> createCall() {
                return getApi().getFreshsalesProperties();
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * Both the feature manager switch and the ticket URL utility must report the integration
     * enabled.
     */
    public boolean isFreshsalesEnabled() {
        boolean isFeatureEnabled = FeatureManager.getInstance().isFreshsalesIntegrationEnabled();
        boolean isTicketEnabled = TicketUrlUtils.isFreshsalesEnabled();
        return isFeatureEnabled && isTicketEnabled;
    }
}

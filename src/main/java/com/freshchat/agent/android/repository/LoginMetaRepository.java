/*
 * Provides login domain metadata, keeping the last good response both in memory and as JSON in
 * AgentPreferences so it survives restarts. getLoginDomainsMeta builds a NetworkBoundResource that
 * starts from the stored copy, always requests fresh metadata from the backend URL, and writes
 * good results back. The singleton is reached through the Companion accessor, and clearCache drops
 * it so the next call rebuilds it.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;

import com.freshchat.agent.android.reqres.model.LoginMetaResponse;
import com.freshchat.agent.android.util.AgentPreferences;
import com.google.gson.Gson;

import java.util.Collection;

public final class LoginMetaRepository extends BaseRepository {
    /**
     * Holder for the static accessor; getInstance is reached through this field.
     */
    public static final Companion Companion = new Companion();
    private static volatile LoginMetaRepository instance = null;

    public LoginMetaRepository(Context context) {
        super(context);
    }

    @Override
    protected boolean clearCache() {
        instance = null;
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked creation on the volatile instance field; the context is used only the
         * first time. The constructor is public, so instances can also be built outside this
         * accessor.
         */
        public final LoginMetaRepository getInstance(Context context) {
            if (LoginMetaRepository.instance == null) {
                synchronized (LoginMetaRepository.class) {
                    if (LoginMetaRepository.instance == null) {
                        LoginMetaRepository.instance = new LoginMetaRepository(context);
                    }
                }
            }
            return LoginMetaRepository.instance;
        }
    }

    /**
     * The resource is seeded from preferences when it is built, so loadFromDb can show the stored
     * domains before the request finishes. shouldFetch always returns true.
     */
    public final LiveData<Resource<LoginMetaResponse>> getLoginDomainsMeta() {
        LiveData<Resource<LoginMetaResponse>> data = new NetworkBoundResource<LoginMetaResponse, LoginMetaResponse>(AppExecutors.getInstance()) {
            private LoginMetaResponse cachedResponse = LoginMetaRepository.this.readCachedMeta();

            protected boolean shouldFetch(LoginMetaResponse data) {
                return true;
            }

            protected LiveData<ApiResponse<LoginMetaResponse>> createCall() {
                // The base URL comes from the backend.url system property, with a built-in default
                // when it is unset.
                return LoginMetaRepository.this.getApiForUrl(System.getProperty("backend.url", "https://meta.service.example")).getLoginMeta();
            }

            protected LiveData<LoginMetaResponse> loadFromDb() {
                MutableLiveData<LoginMetaResponse> liveData = new MutableLiveData<>();
                LoginMetaResponse loginMetaResponse = this.cachedResponse;
                if (loginMetaResponse != null) {
                    liveData.setValue(loginMetaResponse);
                }
                return liveData;
            }

            // Null results are ignored. Otherwise the in-memory copy is updated at once, and
            // persistence is left to writeCachedMeta's own checks.
            protected void saveCallResult(LoginMetaResponse data) {
                if (data != null) {
                    this.cachedResponse = data;
                    LoginMetaRepository.this.writeCachedMeta(data);
                }
            }

            // Empty: unlike the other repositories, a failed fetch sends no unauthorised
            // notification.
            protected void onFetchFailed() {
            }
        }.getResult();
        return data;
    }

    /**
     * Returns null when nothing is stored or when the stored text can't be parsed, so an
     * unreadable entry behaves like no cache.
     */
    private final LoginMetaResponse readCachedMeta() {
        String metaDomains = AgentPreferences.getInstance(getAppContext()).getMetaV4Domains();
        if (metaDomains == null || metaDomains.length() == 0) {
            return null;
        }
        try {
            return (LoginMetaResponse) new Gson().fromJson(metaDomains, LoginMetaResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    private final void writeCachedMeta(LoginMetaResponse response) {
        Collection<String> cc;
        // The XOR with true negates isEmpty, so only a successful response with at least one
        // domain is persisted. Serialization errors are swallowed and leave the previous entry in
        // place.
        if (response != null && response.isSuccess() && (cc = response.getDomains()) != null && (true ^ cc.isEmpty())) {
            try {
                String fetchedcache = new Gson().toJson(response);
                AgentPreferences.getInstance(getAppContext()).setMetaV4Domains(fetchedcache);
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Base class for the repositories. Each one keeps the application context, settings and API
 * clients that are built only when first needed, and adds itself to a static list when it is
 * constructed. clearInstances walks that list: it drops each cached api and keeps only the
 * repositories whose clearCache returns false. Failures are reported as broadcast actions through
 * BroadcastHelper.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import app.analytics2.Analytics;
import app.hotline.network.AgentStatusApi;
import app.hotline.network.HotlineApi;
import app.hotline.network.LoginMetaApi;

import com.freshchat.agent.android.activity.BaseActivity;
import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.SdkController;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;

public abstract class BaseRepository {

    private Context appContext;
    private AgentPreferences settings;
    private HotlineApi api;
    private AgentStatusApi secondaryApi;

    /**
     * Each constructed repository is added here, and it stays until clearInstances runs and its
     * clearCache returns true.
     */
    private static List<BaseRepository> instances = new ArrayList<>();

    public BaseRepository(Context appContext) {
        // The application context is kept instead of the given one, so a singleton subclass does
        // not hold on to an Activity.
        this.appContext = appContext.getApplicationContext();
        instances.add(this);
    }

    /**
     * Every repository's api is reset first, whatever its clearCache returns. For example, with
     * three registered repositories where one clearCache returns false, the list ends up holding
     * only that one.
     */
    public static void clearInstances() {
        List<BaseRepository> failedToClear = new ArrayList<>();
        for (BaseRepository repository : instances) {
            repository.resetApi();
            if (!repository.clearCache()) {
                failedToClear.add(repository);
            }
        }
        instances.clear();
        instances.addAll(failedToClear);
    }

    private void resetApi() {
        api = null;
    }

    /**
     * The count goes up only while the stored in-app review version differs from the SDK version
     * code. When the new count reaches 5 (for example 4 becomes 5), BaseActivity.showWelcomeDialog
     * is set to true.
     */
    public void recordRetry() {
        if (getSettings().getInAppReviewShownVersion() != AppDeviceInfo.getSdkVersionCode()) {
            int inAppReviewConversationResolutionCount = getSettings().getInAppReviewConversationResolutionCount();
            getSettings().setInAppReviewConversationResolutionCount(inAppReviewConversationResolutionCount + 1);
            if (getSettings().getInAppReviewConversationResolutionCount() >= 5) {
                BaseActivity.showWelcomeDialog = true;
            }
        }
    }

    public void notifyApiFailure() {
        BroadcastHelper.sendAction(getAppContext(), "ACTION_API_FAILURE");
    }

    public void notifyUnauthorised() {
        BroadcastHelper.sendAction(getAppContext(), "ACTION_USER_UNAUTHORISED");
    }

    protected abstract boolean clearCache();

    /**
     * Built once from getDefaultApi() and reused until resetApi clears it.
     */
    public HotlineApi getApi() {
        if (api == null) {
            api = getDefaultApi().create(HotlineApi.class);
        }
        return api;
    }

    /**
     * Unlike getApi(), this builds a new proxy on every call, from the client for that channel id.
     */
    public HotlineApi getIndexedApi(int channelId) {
        return getIndexedClient(channelId).create(HotlineApi.class);
    }

    public AgentStatusApi getSecondaryApi() {
        if (secondaryApi == null) {
            secondaryApi = getDefaultApi().create(AgentStatusApi.class);
        }
        return secondaryApi;
    }

    public Retrofit getDefaultApi() {
        return HotlineApp.getApiClient(appContext);
    }

    public Retrofit getIndexedClient(int channelId) {
        return HotlineApp.getApiClientForId(appContext, channelId);
    }

    public String getHostUrl() {
        return getSettings().getAgentToken();
    }

    public boolean hasHostUrl() {
        return StringUtils.isNotBlank(getHostUrl());
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(appContext);
    }

    public Long getUserId() {
        return getSettings().getSelectedAccountId();
    }

    public Context getAppContext() {
        return appContext;
    }

    public Analytics getDatabase() {
        return Analytics.getInstance(appContext);
    }

    public LoginMetaApi getApiForUrl(String host) {
        // A blank or null host falls back to the default base URL (or the system property
        // "backend.url", when set).
        String baseUrl = StringUtils.isBlank(host) ? System.getProperty("backend.url", "https://api.example") : host;
        Retrofit domainRetroFit = SdkController.getInstance().createRetrofitNoAuth(baseUrl, appContext);
        return domainRetroFit.create(LoginMetaApi.class);
    }

    /**
     * Loaded on first use and then kept for the life of this repository.
     */
    protected AgentPreferences getSettings() {
        if (settings == null) {
            settings = AgentPreferences.getInstance(appContext);
        }
        return settings;
    }
}

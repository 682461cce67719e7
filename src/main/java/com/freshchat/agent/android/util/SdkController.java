/*
 * Builds the Retrofit clients the app uses to reach its servers, and sets up local storage and the
 * support SDK helper, all from one lazily created singleton. Every client gets a fresh
 * OkHttpClient from createHttpClient, but all of them share the single UserAgentInterceptor held
 * here, so setting its user id affects every client already built. initialize must run initStorage
 * before initHawk, because initHawk asks ChatLogHolder.DEFAULT_LISTENER for a log interceptor
 * after initStorage has called init on that same listener.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import com.freshchat.agent.android.model.RegionResponseV4;
import com.freshchat.agent.android.util.helper.SupportSdkHelper;
import com.freshchat.agent.android.util.parser.GsonProvider;

import interceptors.AccountTokenInterceptor;
import interceptors.AuthInterceptor;
import interceptors.ContextInterceptor;
import app.chat.message.ChatLogHolder;
import app.hotline.network.LiveDataCallAdapterFactory;
import app.hotline.network.RequestExceptionCallAdapterFactory;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.orhanobut.hawk.LogInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class SdkController {

    /**
     * Ten seconds, applied by createHttpClient to read, write and connect timeouts alike.
     */
    private long getDefaultTimeout() {
        return 10L;
    }

    private static volatile SdkController instance;
    private SupportSdkHelper apiHelper;
    /**
     * One instance is added to every client as a network interceptor; its user id is the last
     * value set by createHttpClient or restoreSession.
     */
    private final UserAgentInterceptor interceptor;

    private SdkController() {
        interceptor = new UserAgentInterceptor();
    }

    /**
     * Singleton instance
     */
    public static SdkController getInstance() {
        if (instance == null) {
            synchronized (SdkController.class) {
                if (instance == null) {
                    instance = new SdkController();
                }
            }
        }
        return instance;
    }

    private OkHttpClient createHttpClient(long tm, Context context, boolean includeAuthInterceptor) {
        TimeUnit unit = TimeUnit.SECONDS;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(tm, unit)
                .writeTimeout(tm, unit)
                .connectTimeout(tm, unit);
        // A null config is skipped; a non-null one runs as a network interceptor, which OkHttp
        // calls after the application interceptors and only for requests that reach the network.
        Interceptor clientConfig = ChatLogHolder.DEFAULT_LISTENER.getConfig();
        ChuckerInterceptor retryInterceptor = new ChuckerInterceptor(context);
        if (clientConfig != null) {
            builder.addNetworkInterceptor(clientConfig);
        }
        builder.addInterceptor(new ContextInterceptor(context));
        if (includeAuthInterceptor) {
            builder.addInterceptor(new AuthInterceptor(context));
        }

        // Account id and token are read from preferences when the client is built and passed to
        // the interceptor's constructor.
        builder.addInterceptor(new AccountTokenInterceptor(AgentPreferences.getInstance(context).getSelectedAccountId(),
                AgentPreferences.getInstance(context).getAgentToken()));
        // Overwrites the user id on the shared interceptor, so the newest client's agent id
        // applies to older clients too.
        interceptor.setUserId(AgentPreferences.getInstance(context).getAgentId());
        builder.addNetworkInterceptor(interceptor);
        // The ChuckerInterceptor is added last among the application interceptors, so it sees each
        // request after the context, auth and account token interceptors have run.
        builder.addInterceptor(retryInterceptor);
        return builder.build();
    }

    /**
     * Initializes lazily on first use; the field is never reset, so later calls return the same
     * helper without calling init2 again.
     */
    public SupportSdkHelper getHelper(Context context) {
        if (apiHelper == null) {
            initHelper(context);
        }
        return apiHelper;
    }

    public Retrofit createRetrofitWithTimeout(String baseURL, long timeoutInSecs, Context context) {
        if (!StringUtils.isBlank(baseURL) && (baseURL.startsWith("http://") || baseURL.startsWith("https://"))) {
            // Converter factories are tried in order, so the null-on-empty factory gets each body
            // before the Gson converter; RequestExceptionCallAdapterFactory likewise comes before
            // the LiveData adapter.
            Retrofit.Builder retrofitBuilder =
                    new Retrofit.Builder()
                            .baseUrl(baseURL)
                            .addConverterFactory(GsonProvider.nullOnEmptyFactory())
                            .addConverterFactory(GsonProvider.createConverterFactory())
                            .addCallAdapterFactory(new RequestExceptionCallAdapterFactory(context))
                            .addCallAdapterFactory(new LiveDataCallAdapterFactory());
            retrofitBuilder.client(createHttpClient(timeoutInSecs, context, true));
            return retrofitBuilder.build();
        } else {
            // Before throwing, logs the stored domain, region responses, login flag and org domain
            // so the bad URL can be traced; with a null context all fields keep their empty or
            // "false" defaults.
            String freshchatWebDomain = "";
            String isV4Login = "false";
            String regionResponse = "";
            String regionResponseV4 = "";
            String orgDomain = "";
            if (context != null) {
                AgentPreferences preferences = AgentPreferences.getInstance(context);
                freshchatWebDomain = preferences.getFreshchatDomain();
                regionResponse = preferences.getRegion() != null ? preferences.getRegion().toString() : "";
                RegionResponseV4 regionV4 = preferences.getRegionV4();
                regionResponseV4 = regionV4 != null ? regionV4.toString() : "";
                isV4Login = String.valueOf(preferences.isV4Login());
                orgDomain = preferences.getOrgDomain();
            }
            String message = "\n" +
                    " FreshchatDomain: " + freshchatWebDomain + "\n" +
                    " RegionResponse: " + regionResponse + "\n" +
                    " RegionResponseV4: " + regionResponseV4 + "\n" +
                    " IsV4login: " + isV4Login + "\n" +
                    " OrgDomain: " + orgDomain;
            CrashReporter.logMessage(message);

            throw new IllegalArgumentException("Invalid URL: " + baseURL);
        }
    }

    public Retrofit createRetrofit(String baseURL, Context context) {
        return createRetrofitWithTimeout(baseURL, getDefaultTimeout(), context);
    }

    /**
     * Skips the prefix check and the diagnostic log, adds no RequestExceptionCallAdapterFactory
     * and builds the HTTP client without AuthInterceptor; an invalid URL fails inside Retrofit's
     * baseUrl instead.
     */
    public Retrofit createRetrofitNoAuth(String baseURL, Context context) {
        long timeout = getDefaultTimeout();

        Retrofit.Builder retrofitBuilder =
                new Retrofit.Builder()
                        .baseUrl(baseURL)
                        .addConverterFactory(GsonProvider.nullOnEmptyFactory())
                        .addConverterFactory(GsonProvider.createConverterFactory())
                        .addCallAdapterFactory(new LiveDataCallAdapterFactory());
        retrofitBuilder.client(createHttpClient(timeout, context, false));
        return retrofitBuilder.build();
    }

    /**
     * Calls init2 with the application context on every call, even when the helper already exists.
     */
    public void initHelper(Context context) {
        if (apiHelper == null) {
            apiHelper = SupportSdkHelper.getInstance();
        }
        apiHelper.init2(context.getApplicationContext());
    }

    public void initHawk(Context context) {
        HawkBuilder builder = Hawk.init(context.getApplicationContext());
        LogInterceptor logger = ChatLogHolder.DEFAULT_LISTENER.getStorage();
        if (logger != null) {
            builder.setLogInterceptor(logger);
        }
        builder.build();
        CrashReporter.logMessage("HawkInitSuccess: " + System.currentTimeMillis());
    }

    /**
     * The client for the account domain, with the default timeout.
     */
    public Retrofit createClient(String domain, Context context) {
        return createRetrofit(domain, context);
    }

    /**
     * A client for the account domain whose timeouts are the given number of seconds.
     */
    public Retrofit createClientForUser(String domain, long timeoutInSecs, Context context) {
        return createRetrofitWithTimeout(domain, timeoutInSecs, context);
    }

    /**
     * Sets up, in order, the storage listener, the key/value store and the support SDK helper.
     */
    public void initialize(Context context) {
        initStorage(context);
        initHawk(context);
        initHelper(context);
    }

    /**
     * Puts the stored agent's id back on the shared user agent interceptor, so requests made
     * before any client is rebuilt already carry it.
     */
    public void restoreSession(Context context) {
        AgentPreferences preferences = AgentPreferences.getInstance(context);
        // Without a stored token the interceptor keeps whatever user id it already holds.
        if (StringUtils.isNotBlank(preferences.getAgentToken())) {
            interceptor.setUserId(preferences.getAgentId());
        }
    }

    /**
     * Declares the three calls this class makes on ChatLogHolder.DEFAULT_LISTENER: getConfig,
     * getStorage and init.
     */
    public interface ApiClientInitializer {
        Interceptor getConfig();

        LogInterceptor getStorage();

        void init(Context context);
    }

    public void initStorage(Context context) {
        ChatLogHolder.DEFAULT_LISTENER.init(context.getApplicationContext());
    }
}

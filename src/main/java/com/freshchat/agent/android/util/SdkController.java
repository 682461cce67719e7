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

import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton that builds a new HTTP client for every factory call. One user agent
 * interceptor is shared by all of those clients.
 */
public class SdkController {

    private long getDefaultTimeout() {
        return 10L;
    }

    /**
     * volatile is what lets the double-checked locking in getInstance avoid exposing a half-built
     * instance to another thread.
     */
    private static volatile SdkController instance;
    private SupportSdkHelper apiHelper;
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

    /**
     * The timeout is in seconds and is applied to three builder settings, e.g. 10 gives 10 seconds
     * for each. The account id and token are read once, at build time, so an existing client keeps
     * the values from when it was created.
     */
    private Y7.z_2 createHttpClient(long tm, Context context, boolean includeAuthInterceptor) {
        TimeUnit unit = TimeUnit.SECONDS;
        Y7.z_2.a_2 builder = new Y7.z_2.a_2()
                .J(tm, unit)
                .O(tm, unit)
                .e(tm, unit);
        Y7.w_2 clientConfig = ChatLogHolder.DEFAULT_LISTENER.getConfig();
        b3.a_2 retryInterceptor = new b3.a_2(context);
        if (clientConfig != null) {
            builder.b(clientConfig);
        }
        builder.a(new ContextInterceptor(context));
        if (includeAuthInterceptor) {
            builder.a(new AuthInterceptor(context));
        }

        builder.a(new AccountTokenInterceptor(AgentPreferences.getInstance(context).getSelectedAccountId(),
                AgentPreferences.getInstance(context).getAgentToken()));
        // The interceptor instance is shared, so this overwrites the user id for every client
        // built earlier as well.
        interceptor.setUserId(AgentPreferences.getInstance(context).getAgentId());
        builder.b(interceptor);
        builder.a(retryInterceptor);
        return builder.c();
    }

    /**
     * Initializes on the first call only. After that, the context argument is ignored.
     */
    public SupportSdkHelper getHelper(Context context) {
        if (apiHelper == null) {
            initHelper(context);
        }
        return apiHelper;
    }

    public u8.u_2 createRetrofitWithTimeout(String baseURL, long timeoutInSecs, Context context) {
        if (!StringUtils.isBlank(baseURL) && (baseURL.startsWith("http://") || baseURL.startsWith("https://"))) {
            u8.u_2.b_2 retrofitBuilder =
                    new u8.u_2.b_2()
                            .d(baseURL)
                            .b(GsonProvider.nullOnEmptyFactory())
                            .b(GsonProvider.createConverterFactory())
                            .a(new LiveDataCallAdapterFactory());
            retrofitBuilder.g(createHttpClient(timeoutInSecs, context, true));
            return retrofitBuilder.e();
        } else {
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

    public u8.u_2 createRetrofit(String baseURL, Context context) {
        return createRetrofitWithTimeout(baseURL, getDefaultTimeout(), context);
    }

    /**
     * Does no URL check and omits the auth interceptor. The account token and user agent
     * interceptors are still added.
     */
    public u8.u_2 createRetrofitNoAuth(String baseURL, Context context) {
        long timeout = getDefaultTimeout();

        u8.u_2.b_2 retrofitBuilder =
                new u8.u_2.b_2()
                        .d(baseURL)
                        .b(GsonProvider.nullOnEmptyFactory())
                        .b(GsonProvider.createConverterFactory())
                        .a(new LiveDataCallAdapterFactory());
        retrofitBuilder.g(createHttpClient(timeout, context, false));
        return retrofitBuilder.e();
    }

    /**
     * init2 runs on every call, even when the helper already exists. It gets the application
     * context, so no activity is held.
     */
    public void initHelper(Context context) {
        if (apiHelper == null) {
            apiHelper = SupportSdkHelper.getInstance();
        }
        apiHelper.init2(context.getApplicationContext());
    }

    public void initHawk(Context context) {
        x6.h_2 builder = x6.g_2.d(context.getApplicationContext());
        x6.n_2 logger = ChatLogHolder.DEFAULT_LISTENER.getStorage();
        if (logger != null) {
            builder.h(logger);
        }
        builder.a();
        CrashReporter.logMessage("HawkInitSuccess: " + System.currentTimeMillis());
    }

    public interface ApiClientInitializer {
        Y7.w_2 getConfig();

        x6.n_2 getStorage();

        void init(Context context);
    }

    public void initStorage(Context context) {
        ChatLogHolder.DEFAULT_LISTENER.init(context.getApplicationContext());
    }
}

/*
 * Builds the login and token URLs and keeps the stored base URL and slug paths in
 * AgentPreferences. getDomain caches the stored base URL in a static field. storeToken writes
 * through setBaseUrl and clears that cache, so the next getDomain call rereads it. findDomain
 * matches that value against the remote domain config, and logout chains storing, cache clearing
 * and slug removal.
 */
package app.hotline.network;

import android.content.Context;
import android.net.Uri;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Domain;
import com.freshchat.agent.android.model.DomainConfig;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.StringUtils;

public class AuthUrls {

    private static String cachedDomain;

    /**
     * Returns null for a blank base URL; otherwise appends the six query parameters in a fixed
     * order, and Uri.Builder encodes each key and value.
     */
    public static String buildAuthUrl(String baseUrl, String domain, String deeplink,
                                      String codeChallenge, String codeChallengeMethod) {
        if (StringUtils.isBlank(baseUrl)) {
            return null;
        }

        Uri uri = Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter("domain", domain)
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("version", String.valueOf(824))
                .appendQueryParameter("redirect_uri", deeplink)
                .appendQueryParameter("code_challenge", codeChallenge)
                .appendQueryParameter("code_challenge_method", codeChallengeMethod)
                .build();
        return uri.toString();
    }

    /**
     * The token parameter is added only when non-blank, so a blank token gives a URL carrying just
     * platform and version.
     */
    public static String buildTokenUrl(String authToken, String authUrl) {
        if (StringUtils.isBlank(authUrl)) {
            return null;
        }

        Uri.Builder builder = Uri.parse(authUrl)
                .buildUpon()
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("version", String.valueOf(824));

        if (StringUtils.isNotBlank(authToken)) {
            builder = builder.appendQueryParameter("token", authToken);
        }
        Uri uri = builder.build();
        return uri.toString();
    }

    public static void clearUserData(Context context) {
        AgentPreferences.getInstance(context).removeSlugPaths();
    }

    public static String getDomain(Context context) {
        if (StringUtils.isBlank(cachedDomain)) {
            cachedDomain = AgentPreferences.getInstance(context).getBaseUrl();
        }
        return cachedDomain;
    }

    /**
     * Returns null when the config or its domain list is missing or empty, or when no entry's base
     * URL equals the current domain.
     */
    public static Domain findDomain(Context context) {
        DomainConfig domainConfig = RemoteConfigProvider.getDomainConfig();
        String currentDomain = getDomain(context);
        if (domainConfig == null || CollectionUtils.isEmptyCollection(domainConfig.getDomains())) {
            return null;
        }

        for (Domain domain : domainConfig.getDomains()) {
            if (currentDomain.equals(domain.getBaseUrl())) {
                return domain;
            }
        }
        return null;
    }

    public static String getLoginUrl() {
        return AppDeviceInfo.getAppPackageName() + "://login";
    }

    public static String getLogoutUrl() {
        return AppDeviceInfo.getAppPackageName() + "://logout";
    }

    /**
     * The cache must be cleared here; otherwise getDomain would keep returning the earlier value.
     */
    public static void storeToken(Context context, String token) {
        cachedDomain = null;
        AgentPreferences.getInstance(context).setBaseUrl(token);
    }

    /**
     * A blank value leaves the stored preference untouched.
     */
    public static void storeDomain(Context context, String domain) {
        if (StringUtils.isNotBlank(domain)) {
            AgentPreferences.getInstance(context)
                    .setSlugPaths(domain);
        }
    }

    /**
     * The token is stored only when non-blank, while the caches and slug paths are cleared in
     * every case.
     */
    public static void logout(HotlineApp hotlineApp, String authToken) {
        if (StringUtils.isNotBlank(authToken)) {
            storeToken(hotlineApp, authToken);
        }
        hotlineApp.clearCaches();
        AuthUrls.clearUserData(hotlineApp);
    }
}

/*
 * String helpers for URLs. They force an https scheme onto domains, turn bare file paths into file
 * URLs, strip http or https prefixes, and check a string by pattern, by building a Retrofit client
 * for it, or by fetching it.
 */
package com.freshchat.agent.android.util;

import android.content.Context;
import android.util.Patterns;

import web.UrlFetcher;

public class UrlUtils {

    public static String toHttpsUrl(String domain) {
        if (StringUtils.isBlank(domain))
            throw new IllegalArgumentException("domain can not be empty in IOUtils::getUrlFromDomain()");

        // Replace http with https
        String url = domain;
        if (domain.startsWith("http://")) {
            url = domain.replace("http://", "https://");
        }

        if (!url.startsWith("https://")) {
            url = "https://" + domain;
        }

        return url;
    }

    public static String prependFileScheme(String url) {
        String newUrl = url;

        if (StringUtils.isNotBlank(url) && !isHttpUrl(url) && !url.startsWith("content://") && !url.startsWith("file://")) {
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
            newUrl = "file://" + url;
        }

        return newUrl;
    }

    public static boolean isLoadableUrl(String domainOrUrl, Context context) {
        boolean loadable = false;
        try {
            // Returns true only when both the https conversion and the Retrofit setup finish
            // without throwing; a blank domain gives false.
            String httpsUrl = UrlUtils.toHttpsUrl(domainOrUrl);
            SdkController.getInstance().createRetrofit(httpsUrl, context);
            loadable = true;
        } catch (Exception ex) {
            // no-op
        }

        return loadable;
    }


    public static boolean isWebUrl(String u) {
        if (!StringUtils.isBlank(u))
            return Patterns.WEB_URL.matcher(u).matches();
        return false;
    }

    public static boolean isResolvableUrl(String u) {
        boolean result = false;
        try
        {
            // Counts as resolvable when the fetch returns non-null; any exception, including
            // toHttpsUrl rejecting a blank input, gives false.
            Object resolvedUrl = UrlFetcher.fetch(UrlUtils.toHttpsUrl(u));
            result = resolvedUrl != null;
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static boolean isHttpUrl(String url) {
        return StringUtils.isNotBlank(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String stripScheme(String url) {
        if (StringUtils.isBlank(url))
            return "";

        String strippedUrl = url;
        if (strippedUrl.regionMatches(true, 0, "http://", 0, "http://".length())) {
            strippedUrl = strippedUrl.substring("http://".length());
        }

        if (strippedUrl.regionMatches(true, 0, "https://", 0, "https://".length())) {
            strippedUrl = strippedUrl.substring("https://".length());
        }
        return strippedUrl;
    }
}

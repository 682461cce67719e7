/*
 * Adds a User-Agent header to every OkHttp request. The header is built from a template filled
 * with the OS release and app version and cached in a static field shared by all instances. A
 * per-instance user id, when positive, is appended in parentheses. Failures inside the chain are
 * rethrown as NetworkException.
 */
package com.freshchat.agent.android.util;

import android.os.Build;

import java.io.IOException;

import network.NetworkException;
import okhttp3.Interceptor;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private static String userAgent;
    private long userId = 0;

    private String buildUserAgent() {
        if (StringUtils.isBlank(userAgent)) {
            try {
                userAgent = "(MobileApp)(Android)({{OSVersion}})({{AppVersion}})";
                userAgent = userAgent
                        .replace("{{OSVersion}}", Build.VERSION.RELEASE)
                        .replace("{{AppVersion}}", "8.2.1");
            } catch (Exception e) {
                CrashReporter.recordException(e);
                userAgent = "(MobileApp)(Android)({{OSVersion}})({{AppVersion}})"; //fallback value
            }
        }
        // Example: with userId 42 the header becomes the cached string followed by (42); 0 or a
        // negative id leaves it unchanged.
        if (userId > 0) {
            return String.format("%s(%s)", userAgent, userId);
        }
        return userAgent;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request()
                    .newBuilder()
                    .header("User-Agent", buildUserAgent())
                    .build());
        } catch (Exception e) {
            CrashReporter.recordException(e);
            throw new NetworkException(e.getMessage(), null);
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}

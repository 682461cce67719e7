/*
 * Maps platform names between display form, request form and enum constants. hasPlatform tests
 * membership in a list of request-style names, while reverseLookupUserPlatform matches display
 * names, so the two use different vocabularies such as iPhone OS versus ios.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.List;

public enum Platform {

    WEB("web", "web"),
    IOS("iPhone OS", "ios"),
    ANDROID("android", "android"),
    UNKNOWN(null, null);

    private String displayName;
    private String requestName;

    Platform(String displayName, String requestName) {
        this.displayName = displayName;
        this.requestName = requestName;
    }

    /**
     * A null or empty list is false for every platform, and UNKNOWN matches any non-empty list.
     * Otherwise names are compared exactly against the literal strings rather than requestName, so
     * IOS with [web, ios] gives true but with [IOS] gives false.
     */
    public static boolean hasPlatform(Platform platform, List<String> platforms) {
        if(CollectionUtils.isEmptyCollection(platforms)) {
            return false;
        } else if(platform == UNKNOWN) {
            return true;
        } else {
            boolean hasWeb = false;
            boolean hasAndroid = false;
            boolean hasIos = false;
            for(String tmp : platforms) {
                if(tmp.equals("web")) {
                    hasWeb = true;
                } else if(tmp.equals("ios")) {
                    hasIos = true;
                } else if(tmp.equals("android")) {
                    hasAndroid = true;
                }
            }
            return platform == WEB ? hasWeb : (platform == IOS ? hasIos : (platform == ANDROID ? hasAndroid : false));
        }
    }

    private static Platform reverseLookupPlatform(String name) {
        Platform lookup = Platform.UNKNOWN;
        if(StringUtils.isNotBlank(name)) {

            for(Platform k : Platform.values()) {
                if(StringUtils.isNotBlank(k.displayName) && k.displayName.equalsIgnoreCase(name)) {
                    lookup = k;
                    break;
                }
            }
        }
        return lookup;
    }

    /**
     * Matches displayName ignoring case, so iPhone OS in any case gives IOS, while ios or a blank
     * name gives UNKNOWN; UNKNOWN is never matched directly because its display name is null.
     */
    public static Platform reverseLookupUserPlatform(String name) {
        Platform lookup = Platform.UNKNOWN;
        if(StringUtils.isNotBlank(name)) {
            for (Platform k : Platform.values()) {
                if (StringUtils.isNotBlank(k.displayName) && k.displayName.equalsIgnoreCase(name)) {
                    lookup = k;
                    break;
                }
            }
        }
        return lookup;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRequestName() {
        return requestName;
    }

    /**
     * Enum constants are shared across the process, so these setters change the value every caller
     * sees and affect later reverse lookups.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }
}

/*
 * One selectable server domain with its API base URL, display name and web URL, read-only once
 * Gson fills them.
 */
package com.freshchat.agent.android.model;

public class Domain {
    private String baseUrl;
    private String displayName;
    private String webUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Lists displayName first, then baseUrl and webUrl.
     */
    @Override
    public String toString() {
        return "Domain{" +
                "displayName='" + displayName + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}

/*
 * Gson result describing the URLs to use for an account: the app and org domains, the login and
 * logout URLs and the API base URL.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class DomainResponse {

    /**
     * Read from the JSON key appDomain; only toString reads this field and orgDomain.
     */
    @SerializedName("appDomain")
    private String freshchatDomain;

    @SerializedName("orgDomain")
    private String orgDomain;

    private String loginUrl;
    private String logoutUrl;

    /**
     * Mapped from apiBaseUrl, so the JSON key differs from the field name.
     */
    @SerializedName("apiBaseUrl")
    private String baseUrl;


    public String getBaseUrl() {
        return baseUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    @Override
    public String toString() {
        return "DomainResponse{" +
                "freshchatDomain='" + freshchatDomain + '\'' +
                ", orgDomain='" + orgDomain + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                ", logoutUrl='" + logoutUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                '}';
    }
}

package com.freshchat.agent.android.model;

import t6.c_2;

/**
 * freshchatDomain and baseUrl carry annotation values that differ from their field names. Search
 * for both names when tracing them.
 */
public class DomainResponse {

    @c_2("appDomain")
    private String freshchatDomain;

    @c_2("orgDomain")
    private String orgDomain;

    private String loginUrl;
    private String logoutUrl;

    @c_2("apiBaseUrl")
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

package com.freshchat.agent.android.model;

import t6.c_2;

/**
 * Holds the fields of an OAuth authorization-code exchange: the code, its PKCE verifier and the
 * redirect URI. All of them stay null until set.
 */
public class AuthTokenRequest {

    private String code;
    @c_2("code_verifier")
    private String codeVerifier;
    @c_2("device_description")
    private DeviceDescription deviceDescription;
    @c_2("redirect_uri")
    private String redirectUri;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeVerifier(String codeVerifier) {
        this.codeVerifier = codeVerifier;
    }

    public void setDeviceDescription(DeviceDescription deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }
}

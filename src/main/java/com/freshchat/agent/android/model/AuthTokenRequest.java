/*
 * Token request body built through setters only. Gson writes codeVerifier, deviceDescription and
 * redirectUri under the snake_case names code_verifier, device_description and redirect_uri, while
 * code keeps its field name.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class AuthTokenRequest {

    private String code;
    @SerializedName("code_verifier")
    private String codeVerifier;
    @SerializedName("device_description")
    private DeviceDescription deviceDescription;
    @SerializedName("redirect_uri")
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

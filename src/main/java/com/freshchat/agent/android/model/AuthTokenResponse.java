/*
 * Token response holding the success flag, the auth token, the app id and a server error code read
 * from the JSON key code, plus an ErrorMessageCode that can also be set locally.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.ErrorMessageCode;

import com.google.gson.annotations.SerializedName;

public class AuthTokenResponse {

    private boolean success;
    private String authToken;
    private long appId;
    @SerializedName("code")
    private String serverErrorCode;

    private ErrorMessageCode errorMessageCodes;

    public long getAppId() {
        return appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public ErrorMessageCode getErrorMessageCodes() {
        return errorMessageCodes;
    }

    public String getServerErrorCode() {
        return serverErrorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMessageCodes(ErrorMessageCode errorMessageCodes) {
        this.errorMessageCodes = errorMessageCodes;
    }

    /**
     * With setErrorMessageCodes, this lets a caller fill a response itself without any JSON.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Lists all five fields and wraps the two strings in single quotes, so a null token prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "AuthTokenResponse{" +
                "success=" + success +
                ", authToken='" + authToken + '\'' +
                ", appId=" + appId +
                ", serverErrorCode='" + serverErrorCode + '\'' +
                ", errorMessageCodes=" + errorMessageCodes +
                '}';
    }
}

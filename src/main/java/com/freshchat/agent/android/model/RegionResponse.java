/*
 * The result of a region lookup as read by Gson: a success flag, an error code, the domain details
 * under the JSON key domainPack and a server error string under the key code. Only the domain
 * details have a getter; success and the error code have setters.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.ErrorMessageCode;

import com.google.gson.annotations.SerializedName;

/**
 * Holds region response data
 */
public class RegionResponse {

    private boolean success;
    private ErrorMessageCode errorMessageCodes;
    @SerializedName("domainPack")
    private DomainResponse domainDetails;
    @SerializedName("code")
    private String serverErrorCode;

    public DomainResponse getDomainDetails() {
        return domainDetails;
    }

    public void setErrorMessageCodes(ErrorMessageCode errorMessageCodes) {
        this.errorMessageCodes = errorMessageCodes;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // A null domainDetails prints as an empty string, while the other null fields print as
        // null.
        return "RegionResponse{" +
                "success=" + success +
                ", errorMessageCodes=" + errorMessageCodes +
                ", domainDetails=" + (domainDetails != null ? domainDetails.toString(): "") +
                ", serverErrorCode='" + serverErrorCode + '\'' +
                '}';
    }
}

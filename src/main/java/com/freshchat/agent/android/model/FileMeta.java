/*
 * Status and URL of an uploaded file.
 */
package com.freshchat.agent.android.model;

import com.google.gson.annotations.SerializedName;

public class FileMeta {

    /**
     * Filled from the JSON key fileSecurityStatus.
     */
    @SerializedName("fileSecurityStatus")
    private String fileScanStatus;
    private String url;

    public String getFileScanStatus() {
        return fileScanStatus;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "FileMeta{" +
                "fileScanStatus='" + fileScanStatus + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

}

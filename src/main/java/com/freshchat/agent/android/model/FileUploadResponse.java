/*
 * Result of a file upload, extending ApiError and carrying the uploaded file as a FileFragment.
 */
package com.freshchat.agent.android.model;

import app.hotline.network.ApiError;

import com.freshchat.agent.android.model.message.fragment.FileFragment;

import com.google.gson.annotations.SerializedName;

public class FileUploadResponse extends ApiError {

    private String name;

    /**
     * Mapped from the JSON key success and initialised to true, so a payload without that key
     * reads as successful.
     */
    @SerializedName("success")
    private boolean isSuccess = true;

    @SerializedName("file")
    private FileFragment fileFragment;

    public FileFragment getFileFragment() {
        return fileFragment;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

}

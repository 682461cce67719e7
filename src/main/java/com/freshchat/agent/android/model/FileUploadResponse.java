package com.freshchat.agent.android.model;

import app.hotline.network.ApiError;

import com.freshchat.agent.android.model.message.fragment.FileFragment;

import t6.c_2;

public class FileUploadResponse extends ApiError {

    private String name;

    @c_2("success")
    private boolean isSuccess = true;

    @c_2("file")
    private FileFragment fileFragment;

    public FileFragment getFileFragment() {
        return fileFragment;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

}

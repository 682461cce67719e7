/*
 * Response with a success flag and a presigned URL for a call recording.
 */
package com.freshchat.agent.android.model;

public class CallRecordingMeta {
    private boolean success;
    private String presignedUrl;

    public String getPresignedUrl() {
        return presignedUrl;
    }

    public boolean isSuccess() {
        return success;
    }
}

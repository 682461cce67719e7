package com.freshchat.agent.android.model;

import t6.c_2;

public class FileMeta {

    /**
     * The field name differs from its annotation value fileSecurityStatus. The getter returns the
     * status as a plain String.
     */
    @c_2("fileSecurityStatus")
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

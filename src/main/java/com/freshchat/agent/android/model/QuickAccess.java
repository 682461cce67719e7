/*
 * Holds a list of file fragments and usage statistics; only the files are exposed.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.message.fragment.FileFragment;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class QuickAccess {

    private List<FileFragment> files;
    /**
     * Gson maps the JSON key usageStat onto this field.
     */
    @SerializedName("usageStat")
    private QuickAccessUsageStats usageStats;

    public List<FileFragment> getFiles() {
        return files;
    }
}

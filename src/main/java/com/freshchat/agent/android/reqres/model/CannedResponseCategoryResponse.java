/*
 * Response model exposing the list of canned response categories.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.CannedResponseCategory;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CannedResponseCategoryResponse {
    /**
     * Gson fills this list from the JSON key crsCategory, not from the field name.
     */
    @SerializedName("crsCategory")
    private List<CannedResponseCategory> cannedResponseCategoryList;

    public List<CannedResponseCategory> getCannedResponseCategoryList() {
        return cannedResponseCategoryList;
    }

}

package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.CannedResponseCategory;

import java.util.List;

import t6.c_2;

/**
 * Wraps canned response categories. The getter returns the stored list itself.
 */
public class CannedResponseCategoryResponse {
    @c_2("crsCategory")
    private List<CannedResponseCategory> cannedResponseCategoryList;

    public List<CannedResponseCategory> getCannedResponseCategoryList() {
        return cannedResponseCategoryList;
    }

}

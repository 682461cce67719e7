/*
 * Response body with a success flag and the accounts read from the JSON key accountInfoList.
 */
package com.freshchat.agent.android.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AccountsResponse {

    private String errorCode;
    private String errorMessage;
    @SerializedName("accountInfoList")
    private List<Account> accounts;
    private boolean success;

    public List<Account> getAccounts() {
        return accounts;
    }

    public boolean isSuccess() {
        return success;
    }

}

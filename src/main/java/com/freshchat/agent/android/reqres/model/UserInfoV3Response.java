/*
 * Response carrying a success flag, a list of agent account details and an assets URL.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.Agent;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UserInfoV3Response {

  private boolean success;

  /**
   * Gson fills this list from the JSON key userInfoList.
   */
  @SerializedName("userInfoList")
  private List<Agent> accountDetails;

  private String assetsUrl;

  public List<Agent> getAccountDetails() {
    return accountDetails;
  }

  public String getAssetsUrl() {
    return assetsUrl;
  }

  /**
   * The printed form leaves out assetsUrl.
   */
  @Override public String toString() {
    return "UserInfoV3Response{" +
        "success=" + success +
        ", accountDetails=" + accountDetails +
        '}';
  }
}

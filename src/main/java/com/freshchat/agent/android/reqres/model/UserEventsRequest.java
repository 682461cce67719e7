/*
 * Request body asking for a user's events one page at a time. The user id and paging info are
 * filled through setters.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.PageInfo;

import com.google.gson.annotations.SerializedName;

public class UserEventsRequest {

  private String userId;

  /**
   * Serialized under the JSON key pagination rather than pageInfo.
   */
  @SerializedName("pagination")
  private PageInfo pageInfo;

  public void setPageInfo(PageInfo pageInfo) {
    this.pageInfo = pageInfo;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override public String toString() {
    return "UserEventsRequest{" +
        "userId='" + userId + '\'' +
        ", pageInfo=" + pageInfo +
        '}';
  }
}

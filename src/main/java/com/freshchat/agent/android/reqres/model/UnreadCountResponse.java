/*
 * Holds unread counts for two filter groups, each read from its own JSON key and exposed by a
 * getter.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.UnreadCount;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class UnreadCountResponse {

  /**
   * The JSON key views fills the default-filter counts, while filters fills the custom-filter
   * counts below, so the field names differ from the wire names.
   */
  @SerializedName("views")
  private List<UnreadCount> defaultFiltersUnreadCount;

  @SerializedName("filters")
  private List<UnreadCount> customFiltersUnreadCount;

  public List<UnreadCount> getCustomFiltersUnreadCount() {
    return customFiltersUnreadCount;
  }

  public List<UnreadCount> getDefaultFiltersUnreadCount() {
    return defaultFiltersUnreadCount;
  }
}

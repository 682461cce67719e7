package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.UnreadCount;

import java.util.List;

import t6.c_2;

/**
 * Splits unread counts into default views and custom filters. Both lists start null.
 */
public class UnreadCountResponse {

  @c_2("views")
  private List<UnreadCount> defaultFiltersUnreadCount;

  @c_2("filters")
  private List<UnreadCount> customFiltersUnreadCount;

  public List<UnreadCount> getCustomFiltersUnreadCount() {
    return customFiltersUnreadCount;
  }

  public List<UnreadCount> getDefaultFiltersUnreadCount() {
    return defaultFiltersUnreadCount;
  }
}

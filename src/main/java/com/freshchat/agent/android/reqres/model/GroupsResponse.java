/*
 * Response model exposing the list of agent groups through one getter.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.Group;

import java.util.List;

public class GroupsResponse {

  /**
   * List of agent groups.
   */
  private List<Group> groups;

  public List<Group> getGroups() {
    return groups;
  }
}

/*
 * Wraps the list of agent users from a response, read through one getter.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.User;

import java.util.List;

public class AgentsResponse {

  /**
   * List of agent details.
   */
  private List<User> agents;

  public List<User> getAgents() {
    return agents;
  }
}

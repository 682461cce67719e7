/*
 * Holds a group's id, its name and the ids of its agents as filled from JSON, and exposes only the
 * agent ids.
 */
package com.freshchat.agent.android.freshdesk.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FreshdeskGroup {
  private long id;
  private String name;
  /**
   * Maps the JSON key agent_ids; the ids are kept as strings, not numbers.
   */
  @SerializedName("agent_ids")
  private List<String> agentIds;

  public List<String> getAgentIds() {
    return agentIds;
  }

  @Override
  public String toString() {
    return "FreshdeskGroup{" +
        "id=" + id +
        ", name='" + name + '\'' +
        ", agentIds=" + agentIds +
        '}';
  }
}

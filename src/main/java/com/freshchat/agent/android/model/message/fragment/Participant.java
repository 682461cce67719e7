/*
 * Id and label of a call participant, filled into CallFragment from the picked_org_agent key and
 * printed by its toString.
 */
package com.freshchat.agent.android.model.message.fragment;

public class Participant {

  private String id;

  private String label;


  public String getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return "Participant{" +
        "id='" + id + '\'' +
        ", label='" + label + '\'' +
        '}';
  }
}

package com.freshchat.agent.android.reqres.model;

import java.util.List;
import java.util.Map;

/**
 * Applies one property map, with untyped values, to every listed conversation.
 */
public class UpdateConversationRequest {

  /**
   * The property fields to be updated
   */
  private Map<String, Object> properties;

  /**
   * Conversation IDs for which the property is to be updated.
   */
  private List<String> conversationIds;

  public void setConversationIds(List<String> conversationIds) {
    this.conversationIds = conversationIds;
  }

  public void setProperties(Map<String, Object> properties) {
    this.properties = properties;
  }

  @Override public String toString() {
    return "UpdateConversationRequest{" +
        "conversationIds=" + conversationIds +
        ", properties=" + properties +
        '}';
  }
}

package com.freshchat.agent.android.reqres.model;

import java.util.List;
import java.util.Map;

/**
 * A form definition whose fields are untyped key-value maps.
 */
public class ConversationPropertyForm implements Cloneable {

  /**
   * Total fields to be shown for custom fields
   */
  private List<Map<String, Object>> fields;

  public List<Map<String, Object>> getFields() {
    return fields;
  }
}

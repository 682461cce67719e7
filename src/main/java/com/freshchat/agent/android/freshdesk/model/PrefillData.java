/*
 * Describes how a ticket field is pre-filled, using a type string, a key, a friendly key and a
 * value. getType converts the stored string through PrefillType.get on every call, and
 * TicketField.clone copies it through clone.
 */
package com.freshchat.agent.android.freshdesk.model;

import prefill.PrefillType;

public class PrefillData implements Cloneable {

  private String type;
  private String key;
  private String keyFriendly;
  private Object value;

  @Override
  protected PrefillData clone() {
    PrefillData pd = new PrefillData();
    pd.type = this.type;
    pd.key = this.key;
    // value is shared, not copied, so both instances point to the same value object.
    pd.value = this.value;
    return pd;
  }

  public String getKey() {
    return key;
  }

  public PrefillType getType() {
    return PrefillType.get(type);
  }

  public Object getValue() {
    return value;
  }

  @Override
  public String toString() {
    return "PrefillData{" +
        "type='" + type + '\'' +
        ", key='" + key + '\'' +
        ", value='" + value + '\'' +
        '}';
  }
}

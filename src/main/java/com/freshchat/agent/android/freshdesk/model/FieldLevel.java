/*
 * Describes one level of a nested field: its level number, field name, label, current value and an
 * availability flag. clone copies every field, and each one is either primitive or a String.
 */
package com.freshchat.agent.android.freshdesk.model;

import com.freshchat.agent.android.util.StringUtils;

public class FieldLevel implements Cloneable {

  private int level;
  private String fieldName;
  private String label;
  private String value;
  private boolean isFieldAvailable;

  @Override
  protected FieldLevel clone() {
    FieldLevel fl = new FieldLevel();
    fl.level = this.level;
    fl.fieldName = this.fieldName;
    fl.label = this.label;
    fl.value = this.value;
    fl.isFieldAvailable = this.isFieldAvailable;
    return fl;
  }

  /**
   * Falls back to the label when fieldName is null or blank; TicketField.getName relies on this
   * for its first level.
   */
  public String getName() {
    return StringUtils.isNotBlank(fieldName) ? fieldName : label;
  }

  public String getLabel() {
    return label;
  }

  public int getLevel() {
    return level;
  }

  public String getValue() {
    return value;
  }

  public boolean isFieldAvailable() {
    return isFieldAvailable;
  }

  /**
   * This and setValue are the only setters, so level, fieldName and label keep their deserialized
   * values.
   */
  public void setFieldAvailable(boolean fieldAvailable) {
    isFieldAvailable = fieldAvailable;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "FieldLevel{" +
        "level=" + level +
        ", fieldName='" + fieldName + '\'' +
        ", label='" + label + '\'' +
        ", value='" + value + '\'' +
        ", isFieldAvailable=" + isFieldAvailable +
        '}';
  }
}

/*
 * Describes one ticket form field as delivered in JSON: its label, type, name, flags, choices,
 * nested levels and prefill rule, plus a position, a selection flag and a value set locally. clone
 * deep-copies the choices, nested levels and prefill data, so editing the copy's lists leaves the
 * original untouched. getName switches to the first nested level's name whenever levels exist.
 */
package com.freshchat.agent.android.freshdesk.model;

import com.freshchat.agent.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TicketField implements Cloneable {

  private String label;

  private String type;

  @SerializedName("fieldName")
  private String name;

  @SerializedName("isDefault")
  private boolean defaultField;

  /**
   * Set from the JSON key requiredForAgents; setMandatory can override it after loading.
   */
  @SerializedName("requiredForAgents")
  private boolean mandatory;

  @SerializedName("parsedChoices")
  private List<Choice> choices;

  @SerializedName("nestedFieldLevels")
  private List<FieldLevel> fieldLevels;

  @SerializedName("preFillData")
  private PrefillData prefillData;

  /**
   * Public and also returned by getFieldPermission, so it can be read or written directly.
   */
  @SerializedName("fieldPermission")
  public String fieldPermission;

  private int position;

  private boolean selectedInFreshchat;

  /**
   * Typed Object because the value depends on the field type; clone shares it rather than copying
   * it.
   */
  private Object value;

  @Override
  public TicketField clone() {
    TicketField tf = new TicketField();
    tf.type = this.type;
    tf.name = this.name;
    tf.label = this.label;
    tf.defaultField = this.defaultField;
    tf.mandatory = this.mandatory;
    tf.position = this.position;
    tf.value = this.value;
    tf.selectedInFreshchat = this.selectedInFreshchat;
    tf.fieldPermission = this.fieldPermission;

    // The null check lets a field without prefill data be cloned without a NullPointerException.
    if (this.prefillData != null) {
      tf.prefillData = this.prefillData.clone();
    }

    // An empty choice list is left null in the copy, the same as in Choice.clone.
    if (CollectionUtils.isNotEmptyCollection(choices)) {
      List<Choice> list = new ArrayList<>(choices.size());
      for (Choice choice : choices) {
        list.add(choice.clone());
      }
      tf.choices = list;
    }

    if (CollectionUtils.isNotEmptyCollection(fieldLevels)) {
      List<FieldLevel> list = new ArrayList<>(fieldLevels.size());
      for (FieldLevel fieldLevel : fieldLevels) {
        list.add(fieldLevel.clone());
      }
      tf.fieldLevels = list;
    }

    return tf;
  }

  public List<Choice> getChoices() {
    return choices;
  }

  public List<FieldLevel> getFieldLevels() {
    return fieldLevels;
  }

  public String getFieldPermission() {
    return fieldPermission;
  }

  public String getLabel() {
    return label;
  }

  public String getName() {
    // Nested fields take their name from the first level in the list; e.g. levels "country" then
    // "state" give "country", and name is ignored.
    if (CollectionUtils.isEmptyCollection(fieldLevels)) {
      return name;
    }
    return fieldLevels.get(0).getName();
  }

  public int getPosition() {
    return position;
  }

  public PrefillData getPrefillData() {
    return prefillData;
  }

  public String getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  public boolean isDefaultField() {
    return defaultField;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public boolean isSelectedInFreshchat() {
    return selectedInFreshchat;
  }

  public void setDefaultField(boolean defaultField) {
    this.defaultField = defaultField;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return "TicketField{" +
        "type='" + type + '\'' +
        ", name='" + name + '\'' +
        ", label='" + label + '\'' +
        ", defaultField=" + defaultField +
        ", mandatory=" + mandatory +
        ", choices=" + choices +
        ", prefillData=" + prefillData +
        ", fieldLevels=" + fieldLevels +
        ", position=" + position +
        ", selectedInFreshchat=" + selectedInFreshchat +
        ", value=" + value +
        ", fieldPermission='" + fieldPermission + '\'' +
        '}';
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSelectedInFreshchat(boolean selectedInFreshchat) {
    this.selectedInFreshchat = selectedInFreshchat;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setValue(Object value) {
    this.value = value;
  }
}

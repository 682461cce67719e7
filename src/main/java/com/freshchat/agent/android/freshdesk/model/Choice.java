/*
 * Models a selectable option that may hold nested sub-options; it can be parcelled into bundles
 * and cloned as a deep copy. Gson fills it from JSON, and the parcel constructor has to read the
 * fields in the same order writeToParcel writes them. Two getters choose display text and a key by
 * falling back across id, idStr and label.
 */
package com.freshchat.agent.android.freshdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Choice implements Parcelable, Cloneable {

  private Long id;

  @SerializedName("id_str")
  private String idStr;

  private String label;

  @SerializedName("preselected")
  private boolean selected;

  /**
   * Nested options; null unless the JSON or a parcel supplies them.
   */
  @SerializedName("parsedChoices")
  private List<Choice> choices;

  public Choice() {
  }

  protected Choice(Parcel in) {
    // Reads in exactly the order writeToParcel writes: id, idStr, label, the selected byte, then
    // the nested list.
    this.id = (Long) in.readSerializable();
    this.idStr = in.readString();
    this.label = in.readString();
    this.selected = in.readByte() != 0;
    // Always a new list here, so an unparcelled Choice has an empty rather than a null list of
    // nested options.
    this.choices = new ArrayList<>();
    in.readList(this.choices, Choice.class.getClassLoader());
  }

  @Override
  protected Choice clone() {
    Choice c = new Choice();
    c.id = this.id;
    c.idStr = this.idStr;
    c.label = this.label;
    c.selected = this.selected;
    // An empty or null list is left null in the copy.
    if (CollectionUtils.isNotEmptyCollection(choices)) {
      List<Choice> clonedChoices = new ArrayList<>(choices.size());
      for (Choice choice : choices) {
        // Recursive, so nested options at every depth are copied, not shared.
        clonedChoices.add(choice.clone());
      }
      c.choices = clonedChoices;
    }
    return c;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeSerializable(this.id);
    dest.writeString(this.idStr);
    dest.writeString(this.label);
    dest.writeByte((byte) (this.selected ? 1 : 0));
    dest.writeList(this.choices);
  }

  public static final Creator<Choice> CREATOR = new Creator<Choice>() {
    @Override
    public Choice createFromParcel(Parcel source) {
      return new Choice(source);
    }

    @Override
    public Choice[] newArray(int size) {
      return new Choice[size];
    }
  };

  public List<Choice> getChoices() {
    return choices;
  }

  /**
   * Fallback order is label, then idStr, then id; with all three absent this returns the text
   * "null".
   */
  public String getDisplayName() {
    if (StringUtils.isNotBlank(label)) {
      return label;
    } else if (StringUtils.isNotBlank(idStr)) {
      return idStr;
    } else {
      return String.valueOf(id);
    }
  }

  /**
   * Prefers the numeric id, then idStr, then label, the reverse of getDisplayName; e.g. id 5 with
   * label "High" gives "5" here and "High" there. May return null.
   */
  public String getIdentifier() {
    if (id != null) {
      return String.valueOf(id);
    }
    if (StringUtils.isNotBlank(idStr)) {
      return idStr;
    }

    return label;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return "Choice{" +
        "id=" + id +
        ", idStr='" + idStr + '\'' +
        ", label='" + label + '\'' +
        ", selected=" + selected +
        ", choices=" + choices +
        '}';
  }
}

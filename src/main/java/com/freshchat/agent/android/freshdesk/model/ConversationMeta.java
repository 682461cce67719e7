/*
 * Holds a conversation's display details (agent and group names, conversation id and creation
 * time) so they can travel in a Parcel. Instances come from the constructor or from the Builder,
 * and the parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.freshchat.agent.android.freshdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConversationMeta implements Parcelable {

  private String agentName;
  private String groupName;
  private Long convId;
  private Long createdTime;

  public ConversationMeta(Long convId, Long createdTime, String agentName, String groupName) {
    this.convId = convId;
    this.createdTime = createdTime;
    this.agentName = agentName;
    this.groupName = groupName;
  }

  protected ConversationMeta(Parcel in) {
    // Read order convId, createdTime, agentName, groupName must match writeToParcel.
    convId = in.readLong();
    createdTime = in.readLong();
    agentName = in.readString();
    groupName = in.readString();
  }

  public String getAgentName() {
    return agentName;
  }

  public Long getConvId() {
    return convId;
  }

  public Long getCreatedTime() {
    return createdTime;
  }

  public String getGroupName() {
    return groupName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ConversationMeta> CREATOR = new Creator<ConversationMeta>() {
    @Override
    public ConversationMeta createFromParcel(Parcel in) {
      return new ConversationMeta(in);
    }

    @Override
    public ConversationMeta[] newArray(int size) {
      return new ConversationMeta[size];
    }
  };

  @Override
  public String toString() {
    return "ConversationMeta{" +
        "agentName='" + agentName + '\'' +
        ", groupName='" + groupName + '\'' +
        ", convId=" + convId +
        ", createdTime=" + createdTime +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeLong takes a primitive, so convId and createdTime are unboxed here and must be non-null
    // when parcelling.
    dest.writeLong(convId);
    dest.writeLong(createdTime);
    dest.writeString(agentName);
    dest.writeString(groupName);
  }

  /**
   * Collects values through chained setters; any value left unset is null in the built object,
   * which matters for the unboxing in writeToParcel.
   */
  public static final class Builder {

    private String agentName;
    private String groupName;
    private Long convId;
    private Long createdTime;

    public ConversationMeta build() {
      // The constructor takes the id and time first, then the names, unlike the field order.
      return new ConversationMeta(this.convId, this.createdTime, this.agentName, this.groupName);
    }

    public Builder setAgentName(String agentName) {
      this.agentName = agentName;
      return this;
    }

    public Builder setConvId(Long convId) {
      this.convId = convId;
      return this;
    }

    public Builder setCreatedTime(Long createdTime) {
      this.createdTime = createdTime;
      return this;
    }

    public Builder setGroupName(String groupName) {
      this.groupName = groupName;
      return this;
    }
  }
}

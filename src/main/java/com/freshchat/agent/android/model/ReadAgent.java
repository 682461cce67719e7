/*
 * Describes an agent who read something: name, id, read time and profile picture link, each with a
 * getter and a setter. Because it is Parcelable, instances can be passed in Android Intents or
 * Bundles. The Parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package com.freshchat.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadAgent implements Parcelable {

  private String name;
  private long id;
  private long readAt;
  private String profilePicUrl;

  public ReadAgent() {
  }

  /**
   * The order is string, long, long, string. Changing it here or in writeToParcel without changing
   * the other puts values into the wrong fields.
   */
  protected ReadAgent(Parcel in) {
    name = in.readString();
    id = in.readLong();
    readAt = in.readLong();
    profilePicUrl = in.readString();
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getProfilePicUrl() {
    return profilePicUrl;
  }

  public long getReadAt() {
    return readAt;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProfilePicUrl(String profilePicUrl) {
    this.profilePicUrl = profilePicUrl;
  }

  public void setReadAt(long readAt) {
    this.readAt = readAt;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeLong(id);
    dest.writeLong(readAt);
    dest.writeString(profilePicUrl);
  }

  /**
   * Android finds this public static CREATOR by name to rebuild instances from a Parcel; newArray
   * only allocates an empty array.
   */
  public static final Creator<ReadAgent> CREATOR = new Creator<ReadAgent>() {
    @Override
    public ReadAgent createFromParcel(Parcel in) {
      return new ReadAgent(in);
    }

    @Override
    public ReadAgent[] newArray(int size) {
      return new ReadAgent[size];
    }
  };
}

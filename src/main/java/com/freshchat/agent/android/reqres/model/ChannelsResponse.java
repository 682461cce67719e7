package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.Channel;

import java.util.List;

/**
 * Data class for channel fetch response
 */
public class ChannelsResponse {

  /**
   * List of channels.
   */
  private List<Channel> channels;

  /**
   * Returns the stored list itself, which stays null until a value is assigned.
   */
  public List<Channel> getChannels() {
    return channels;
  }

  @Override
  public String toString() {
    return "ChannelsResponse{" +
        "channels=" + channels +
        '}';
  }
}

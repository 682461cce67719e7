/*
 * Request body that sends one message to a list of conversations, along with a channel id, the
 * sender's id, type and name, and a creation time. Every field is filled through setters, and none
 * can be read back.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.message.Message;

import java.util.List;

public class SendMessageRequest {

  /**
   * A list, so the same message can target several conversations. The list is stored as passed.
   */
  private List<String> conversationIds;
  private Message message;
  private long channelId;
  private long messageUserId;
  private long messageUserType;
  private String messageUserName;
  private long createdMillis;

  public void setChannelId(long channelId) {
    this.channelId = channelId;
  }

  public void setConversationIds(List<String> conversationIds) {
    this.conversationIds = conversationIds;
  }

  public void setCreatedMillis(long createdMillis) {
    this.createdMillis = createdMillis;
  }

  public void setMessage(Message message) {
    this.message = message;
  }

  public void setMessageUserId(long messageUserId) {
    this.messageUserId = messageUserId;
  }

  public void setMessageUserName(String messageUserName) {
    this.messageUserName = messageUserName;
  }

  public void setMessageUserType(long messageUserType) {
    this.messageUserType = messageUserType;
  }
}

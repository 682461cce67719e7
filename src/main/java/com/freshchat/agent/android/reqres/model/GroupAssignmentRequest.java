package com.freshchat.agent.android.reqres.model;

import java.util.List;

/**
 * Assigns conversations to a group. force, ignoreAgent and isUserAction have no setters and always
 * go out true.
 */
public class GroupAssignmentRequest {

  /**
   * Conversation ids of conversations that need to assigned.
   */
  private List<String> conversationIds;

  /**
   * Group id to be assigned for the conversations.
   */
  private long groupId;

  private boolean force = true;

  private boolean ignoreAgent = true;
  
  private boolean isUserAction = true;

  public void setConversationIds(List<String> conversationIds) {
    this.conversationIds = conversationIds;
  }

  public void setGroupId(long groupId) {
    this.groupId = groupId;
  }
}

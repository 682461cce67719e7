package com.freshchat.agent.android.reqres.model;

import java.util.List;

/**
 * Only isNew, the conversation ids and the agent id can be set. force and isUserAction always go
 * out true, and ignoreGroup and isAssignedFromBot always go out false.
 */
public class AgentAssignmentRequest {

  /**
   * Indicates if it is a new assignment.
   */
  private boolean isNew;

  /**
   * Conversation ids of conversations that need to assigned an agent.
   */
  private List<String> conversationIds;

  /**
   * An agent id that needs to be assigned to conversations.
   */
  private long agentId;

  /**
   * Agent assignment force param.
   */
  private boolean force = true;

  /**
   * Indicates if groups should be ignored
   */
  private boolean ignoreGroup = false;

  /**
   * Indicates if it is a user action
   */
  private boolean isUserAction = true;

  /**
   * Indicates if it is a assignment request from bot.
   */
  private boolean isAssignedFromBot = false;

  public void setNew(boolean isNew) {
    this.isNew = isNew;
  }

  public void setConversationIds(List<String> conversationIds) {
    this.conversationIds = conversationIds;
  }

  public void setAgentId(long agentId) {
    this.agentId = agentId;
  }
}

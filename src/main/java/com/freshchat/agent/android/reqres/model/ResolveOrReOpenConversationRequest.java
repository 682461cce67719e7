package com.freshchat.agent.android.reqres.model;

import java.util.List;

/**
 * One request covers both resolve and reopen, and the status value picks which. isUserAction stays
 * false unless it is set.
 */
public class ResolveOrReOpenConversationRequest {

  /**
   * Conversation ids of conversations that need to be resolved or reopened.
   */
  private List<String> conversationIds;

  /**
   * Conversation status to be resolved or reopen.
   */
  private long status;

  /**
   * Defines if is is user action or automated process.
   */
  private boolean isUserAction;

  public void setConversationIds(List<String> conversationIds) {
    this.conversationIds = conversationIds;
  }

  public void setStatus(long status) {
    this.status = status;
  }

  public void setUserAction(boolean userAction) {
    isUserAction = userAction;
  }
}

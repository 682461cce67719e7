package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.List;

/**
 * hasMoreMessages starts as true and stays true until it is set otherwise.
 */
public class ConversationResponse {

  /**
   * List of conversations.
   */
  private List<Conversation> conversations;

  private boolean success;

  private String rbacResource;

  private String rbacAction;

  private String errorCode;

  /**
   * A flag for indicating if there are more messages to be fetched.
   * If set to true, there are more messages to be fetched. Set to true by default.
   */
  private boolean hasMoreMessages = true;

  /**
   * Returns null when CollectionUtils reports the list empty. Otherwise it returns only the first
   * of the listed conversations.
   */
  public Conversation getFirstConversation() {
    if (CollectionUtils.isEmptyCollection(conversations)) {
      return null;
    } else {
      return conversations.get(0);
    }
  }

  public String getErrorCode() {
    return errorCode;
  }

  public boolean isHasMoreMessages() {
    return hasMoreMessages;
  }

  public void setHasMoreMessages(boolean hasMoreMessages) {
    this.hasMoreMessages = hasMoreMessages;
  }
}

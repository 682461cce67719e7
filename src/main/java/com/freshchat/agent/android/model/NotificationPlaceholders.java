package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.StringUtils;

public class NotificationPlaceholders {

  private String usernamePlaceholder;
  private String newConversation;
  private String conversationAssignedToMe;

  /**
   * Returns sourceStr unchanged when either the name or the source text is blank.
   */
  private String replaceUsername(final String sourceStr, final String username) {
    if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(sourceStr)) {
      return sourceStr.replace(usernamePlaceholder, username);
    }
    return sourceStr;
  }

  /**
   * The stored text keeps its placeholder, so each call fills in its own name.
   */
  public String updateConversationAssignedToMe(final String username) {
    return replaceUsername(conversationAssignedToMe, username);
  }

  /**
   * Fills in the name the same way as updateConversationAssignedToMe.
   */
  public String updateNewConversation(final String username) {
    return replaceUsername(newConversation, username);
  }

  @Override
  public String toString() {
    return "NotificationPlaceholders{" +
        "usernamePlaceholder='" + usernamePlaceholder + '\'' +
        ", newConversation='" + newConversation + '\'' +
        ", conversationAssignedToMe='" + conversationAssignedToMe + '\'' +
        '}';
  }
}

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
   * Overwrites the stored text. Once a non-blank name has replaced the placeholder, later calls
   * find nothing to replace and return the first result.
   */
  public String updateConversationAssignedToMe(final String username) {
    conversationAssignedToMe = replaceUsername(conversationAssignedToMe, username);
    return conversationAssignedToMe;
  }

  /**
   * Overwrites the stored text in the same one-shot way as updateConversationAssignedToMe.
   */
  public String updateNewConversation(final String username) {
    newConversation = replaceUsername(newConversation, username);
    return newConversation;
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

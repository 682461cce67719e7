/*
 * Holds extra conversation flags plus channel and email details; Conversation.clone copies it
 * through clone.
 */
package com.freshchat.agent.android.model;

public class ConversationInternalMeta implements Cloneable {

  private boolean disableUpdate;

  private MessagingChannelInfo messagingChannelInfo;

  private EmailMeta emailMeta;

  private boolean unassigned;

  public EmailMeta getEmailMeta() {
    return this.emailMeta;
  }

  /**
   * Copies the two booleans and assigns the same MessagingChannelInfo and EmailMeta instances to
   * the copy, so those two objects are shared between original and copy rather than duplicated.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    ConversationInternalMeta conversationInternalMetaClone = new ConversationInternalMeta();
    conversationInternalMetaClone.disableUpdate = this.disableUpdate;
    conversationInternalMetaClone.messagingChannelInfo = this.messagingChannelInfo;
    conversationInternalMetaClone.emailMeta = this.emailMeta;
    conversationInternalMetaClone.unassigned = this.unassigned;
    return conversationInternalMetaClone;
  }

  public MessagingChannelInfo getMessagingChannelInfo() {
    return messagingChannelInfo;
  }

  public boolean isUnassigned() {
    return unassigned;
  }

  public boolean isDisableUpdate() {
    return disableUpdate;
  }
}

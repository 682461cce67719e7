/*
 * Carries one flag that says whether conversation properties may be skipped when a ticket is
 * created, plus a clone that copies that flag.
 */
package com.freshchat.agent.android.freshdesk.model;

public class ConversationPropsConfig implements Cloneable {

  private boolean optionalOnTicketCreation;

  public boolean isOptionalOnTicketCreation() {
    return optionalOnTicketCreation;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    final ConversationPropsConfig config = new ConversationPropsConfig();
    config.optionalOnTicketCreation = this.optionalOnTicketCreation;
    return config;
  }
}

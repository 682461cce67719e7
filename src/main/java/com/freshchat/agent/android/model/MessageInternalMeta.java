package com.freshchat.agent.android.model;

/**
 * Internal flags of one message. The message list shows the offline indicator when isOffline is
 * set.
 */
public class MessageInternalMeta implements Cloneable {

  private boolean isOffline;

  public boolean isOffline() {
    return isOffline;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}

/*
 * An empty Cloneable config whose clone simply returns a fresh instance.
 */
package com.freshchat.agent.android.model;

public final class MessageChannelIntegrationConfig implements Cloneable {

  @Override
  public Object clone() {
    return new MessageChannelIntegrationConfig();
  }

}

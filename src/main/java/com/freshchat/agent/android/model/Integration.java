/*
 * One integration's type, version and enabled flag, with the type stored as an int code.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.IntegrationType;

public class Integration {

  private int integrationType;
  private String version;
  private boolean enabled;

  /**
   * Converts the stored code through IntegrationType.get on every call.
   */
  public IntegrationType getType() {
    return IntegrationType.get(integrationType);
  }

  public String getVersion() {
    return version;
  }

  public boolean isEnabled() {
    return enabled;
  }

}

package com.freshchat.agent.android.model;

public class MultilangSettings {

  /**
   * A numeric id held as a long, not a locale tag string.
   */
  private long defaultLocale;

  public long getDefaultLocale() {
    return defaultLocale;
  }
}

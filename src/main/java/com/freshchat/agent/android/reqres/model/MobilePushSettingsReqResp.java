/*
 * Wraps a single mobile push settings object. It has both a getter and a setter, so the same class
 * can be filled or read.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.MobilePushSettings;

public class MobilePushSettingsReqResp {

  private MobilePushSettings mobilePushSettings;

  public MobilePushSettings getMobilePushSettings() {
    return mobilePushSettings;
  }

  public void setMobilePushSettings(MobilePushSettings mobilePushSettings) {
    this.mobilePushSettings = mobilePushSettings;
  }
}

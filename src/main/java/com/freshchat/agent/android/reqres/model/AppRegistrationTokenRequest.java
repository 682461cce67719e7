/*
 * Request body carrying a single app registration token, supplied through the setter.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.AppRegistrationToken;

public class AppRegistrationTokenRequest {

  private AppRegistrationToken token;

  public void setToken(AppRegistrationToken token) {
    this.token = token;
  }
}

/*
 * Request body wrapping one MobileLogin. toString prints it as MobileLoginRequest{login=...}.
 */
package com.freshchat.agent.android.reqres.model;

import com.freshchat.agent.android.model.MobileLogin;

public class MobileLoginRequest {

  private MobileLogin login;

  @Override public String toString() {
    return "MobileLoginRequest{" +
        "login=" + login +
        '}';
  }
}

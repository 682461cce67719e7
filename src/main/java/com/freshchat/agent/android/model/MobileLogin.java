/*
 * Holds an email, a password and a device description for a login request, with a toString that
 * joins all three fields.
 */
package com.freshchat.agent.android.model;

public class MobileLogin {

  private String email;
  private String password;
  private DeviceDescription deviceDescription;

  @Override
  public String toString() {
    return "MobileLogin{" +
        "email='" + email + '\'' +
        ", password='" + password + '\'' +
        ", deviceDescription=" + deviceDescription +
        '}';
  }
}

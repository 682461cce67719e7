/*
 * Login outcome: a success flag, a message, a code and a nested LoginResponse.
 */
package com.freshchat.agent.android.reqres.model;

public class MobileLoginResponse {

  private boolean success;
  private String message;
  private String code;
  private LoginResponse login;
}

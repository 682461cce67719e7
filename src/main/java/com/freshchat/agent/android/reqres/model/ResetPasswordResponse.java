/*
 * Holds a reset outcome: a success flag, an error code and a message.
 */
package com.freshchat.agent.android.reqres.model;

public class ResetPasswordResponse {

  private boolean success;
  private String errorCode;
  private String errorMessage;
}

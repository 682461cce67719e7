package com.freshchat.agent.android.reqres.model;

import app.hotline.network.ApiError;

import com.freshchat.agent.android.model.message.Message;

/**
 * Extends ApiError, so error details travel alongside the success flag and the sent message.
 */
public class SendMessageResponse extends ApiError {

  /**
   * flag to indicate if the request is successful
   */
  private boolean success;

  /**
   * Message that has been sent.
   */
  private Message message;

  public Message getMessage() {
    return message;
  }

  public boolean isSuccess() {
    return success;
  }

  /**
   * The inherited error fields are left out of this output.
   */
  @Override public String toString() {
    return "SendMessageResponse{" +
        "success=" + success +
        ", message=" + message +
        '}';
  }
}

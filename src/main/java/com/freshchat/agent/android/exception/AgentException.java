/*
 * Base checked exception for agent errors; formatMessage builds a message from an error template
 * by filling its placeholders with the given parameters in order.
 */
package com.freshchat.agent.android.exception;

public class AgentException extends Exception {

  public AgentException(String detailMessage) {
    super(detailMessage);
  }

  protected static String formatMessage(DefaultFieldException.DefaultFieldError error, String[] params) {
    if (error == null) {
      return null;
    }
    String errorMessage = error.getMessage();
    if (params == null || params.length == 0) {
      return errorMessage;
    }
    // Each pass fills the leftmost remaining placeholder, so the first parameter lands in the
    // first slot.
    for (String param : params) {
      errorMessage = errorMessage.replaceFirst("-params-placeholder-", param);
    }
    return errorMessage;
  }
}

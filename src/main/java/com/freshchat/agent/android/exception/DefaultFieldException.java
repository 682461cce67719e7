/*
 * Exception for an unknown default ticket field: the enum holds the message template and the
 * varargs fill its placeholder, so "status" gives "Unknown default ticket field status".
 */
package com.freshchat.agent.android.exception;

public class DefaultFieldException extends AgentException {
  public DefaultFieldException(DefaultFieldError error, String... params) {
    super(formatMessage(error, params));
  }

  public enum DefaultFieldError {
    DEFAULT_FIELD_UNKNOWN("Unknown default ticket field -params-placeholder-");

    String message;

    DefaultFieldError(String message) {
      this.message = message;
    }

    public String getMessage() {
      return message;
    }
  }

}

/*
 * Checked exception that rewraps another one, prefixing its message with the context class name
 * and taking over that exception's cause.
 */
package com.freshchat.agent.android.exception;

import com.freshchat.agent.android.util.StringUtils;

public class ContextualException extends java.lang.Exception {

  public ContextualException(Exception exception, Class context) {
    super(buildMessage(exception.getMessage(), context), exception.getCause());
  }

  private static String buildMessage(String message, Class context) {
    // A blank message gives an empty message, whether or not a context is given.
    if (StringUtils.isBlank(message)) {
      return "";
    }
    String contextStr = "";
    if (context != null) {
      contextStr = context.getName() + " : ";
    }
    return contextStr  + message;
  }
}

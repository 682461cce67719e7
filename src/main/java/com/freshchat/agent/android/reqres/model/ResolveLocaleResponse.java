/*
 * Carries the id of the locale the server matched. toString quotes the number, for example
 * matchingLocaleId='42'.
 */
package com.freshchat.agent.android.reqres.model;

public class ResolveLocaleResponse {

  private long matchingLocaleId;

  public long getMatchingLocaleId() {
    return matchingLocaleId;
  }

  @Override public String toString() {
    return "ResolveLocaleResponse{" +
        "matchingLocaleId='" + matchingLocaleId + '\'' +
        '}';
  }
}

/*
 * Holds a string-to-string map of base URLs that starts empty rather than null.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.HashMap;

public class WebUrlResponse {

  private HashMap<String, String> baseUrlMap = new HashMap<>();

  @Override public String toString() {
    return "WebUrlResponse{" +
        "baseUrlMap=" + baseUrlMap +
        '}';
  }
}

/*
 * Holds a map from string names to string tokens under appsAndTokens.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.HashMap;

public class LoginResponse {

  private HashMap<String, String> appsAndTokens;
}

/*
 * Holds the websocket authentication result: success, time, namespace and routing key.
 */
package com.freshchat.agent.android.reqres.model;

public class WSAuthenticateResponse {

  private boolean success;
  private String time;
  private String namespace;
  private String routingKey;
}

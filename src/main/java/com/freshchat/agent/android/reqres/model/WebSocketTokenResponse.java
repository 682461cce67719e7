/*
 * Pairs a websocket request string with a token, set once in the constructor and readable through
 * getters or as a JSONObject.
 */
package com.freshchat.agent.android.reqres.model;

import org.json.JSONObject;

public class WebSocketTokenResponse {

    private String websocketRequestJson;
    private String token;

    public WebSocketTokenResponse(String websocketRequestJson, String token) {
        this.websocketRequestJson = websocketRequestJson;
        this.token = token;
    }

    /**
     * JSONObject.put declares a checked JSONException, which is caught here so the method returns
     * null instead. A null field is not stored, because org.json drops a key whose value is put as
     * null.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("websocketRequestJson", websocketRequestJson)
                    .put("token", token);
        } catch (Exception e) {
            return null;
        }
    }

    public String getToken() {
        return token;
    }

    public String getWebsocketRequestJson() {
        return websocketRequestJson;
    }

    @Override
    public String toString() {
        return "WebSocketTokenResponse{" +
                "websocketRequestJson='" + websocketRequestJson + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}

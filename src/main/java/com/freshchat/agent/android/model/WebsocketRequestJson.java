/*
 * Holds a routing key and a time string that only toString exposes, for logging the pair together.
 */
package com.freshchat.agent.android.model;

public class WebsocketRequestJson {

    private String routingKey;
    private String time;

    @Override
    public String toString() {
        return "WebsocketRequestJson{" +
                "routingKey='" + routingKey + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}

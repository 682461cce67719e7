/*
 * Response model exposing a single RTS channel name.
 */
package com.freshchat.agent.android.reqres.model;

public final class RTSChannelResponse {

    private String rtsChannelName;
    public final String getRtsChannelName() {
        return rtsChannelName;
    }
}

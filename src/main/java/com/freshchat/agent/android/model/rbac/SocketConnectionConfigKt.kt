package com.freshchat.agent.android.model.rbac;

import runtime.ObjectUtils;

import com.freshchat.agent.android.model.Agent;

import java.util.UUID;

import chat.sdk.ChatSdk;

/**
 * Converts between the socket config and the agent and chat SDK types.
 */
public final class SocketConnectionConfigKt {
    private static final String PLATFORM = "android";
    private static final String SOCKET_SERVICE_ID = "freshchat";

    /**
     * Each call builds a new random agent id. Two configs made from the same input therefore
     * differ in that id.
     */
    public static final ChatSdk.ChatConfig toSocketParams(SocketConnectionConfig config) {
        ObjectUtils.checkNotNullParameter(config, "<this>");

        String serviceId = "freshchat";
        String socketEndpoint = config.getRtsEndpoint();
        String agentId = "freshchat_android" + UUID.randomUUID();
        // The same endpoint is passed for both endpoint arguments.
        return new ChatSdk.ChatConfig(agentId, config.getRtsAccountId(), config.getUniqueId(), serviceId, config.getRtsToken(), socketEndpoint, socketEndpoint);
    }

    /**
     * Replaces missing realtime fields with empty strings, so the non-null checks in
     * SocketConnectionConfig never reject an agent.
     */
    public static final SocketConnectionConfig fromAgent(Agent agent) {
        ObjectUtils.checkNotNullParameter(agent, "<this>");
        String rtsAccountId;
        String rtsToken2;
        String rtsEndpoint;
        rtsEndpoint = agent.getRtsEndpoint();
        if(rtsEndpoint == null){rtsEndpoint = "";}
        rtsToken2 = agent.getRtsToken();
        if(rtsToken2 == null){rtsToken2 = "";}
        rtsAccountId = agent.getRtsAccountId();
        if(rtsAccountId == null){rtsAccountId = "";}
        // The unique id joins user id and unique id with an underscore, e.g. user 42 and "abc"
        // give "42_abc".
        return new SocketConnectionConfig(rtsEndpoint, rtsToken2, rtsAccountId, agent.getUserId() + "_" + agent.getUniqueId());
    }
}

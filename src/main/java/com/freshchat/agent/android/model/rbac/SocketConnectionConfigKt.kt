/*
 * Extension functions that build a SocketConnectionConfig from an Agent and turn a config into a
 * ChatSdk.ChatConfig. fromAgent swaps a missing endpoint, token or account id for an empty string,
 * so the constructor's null checks pass.
 */
@file:JvmName("SocketConnectionConfigKt")

package com.freshchat.agent.android.model.rbac

import com.freshchat.agent.android.model.Agent

import java.util.UUID

import chat.sdk.ChatSdk

private const val PLATFORM = "android"
private const val SOCKET_SERVICE_ID = "freshchat"

fun SocketConnectionConfig.toSocketParams(): ChatSdk.ChatConfig {
    val serviceId = "freshchat"
    val socketEndpoint = rtsEndpoint
    // A fresh random UUID is appended on every call, so converting the same config twice gives two
    // different agent ids.
    val agentId = "freshchat_android" + UUID.randomUUID()
    return ChatSdk.ChatConfig(agentId, rtsAccountId, uniqueId, serviceId, rtsToken, socketEndpoint, socketEndpoint)
}

fun Agent.fromAgent(): SocketConnectionConfig {
    var rtsAccountId: String?
    var rtsToken2: String?
    var rtsEndpoint: String?
    rtsEndpoint = getRtsEndpoint()
    if (rtsEndpoint == null) { rtsEndpoint = "" }
    rtsToken2 = getRtsToken()
    if (rtsToken2 == null) { rtsToken2 = "" }
    rtsAccountId = getRtsAccountId()
    if (rtsAccountId == null) { rtsAccountId = "" }
    // Joins the user id and the agent's unique id with an underscore; for example, user 42 with
    // unique id abc gives 42_abc.
    return SocketConnectionConfig(rtsEndpoint, rtsToken2, rtsAccountId, getUserId().toString() + "_" + getUniqueId())
}

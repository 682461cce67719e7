/*
 * Tracks realtime socket channel subscriptions for conversation lists and for single
 * conversations. A list is identified by a key built from the filter's kind and limit. The first
 * request for a key or conversation fetches a websocket token from RealtimeApi to learn the
 * channel name. Later requests reuse the recorded name and resubscribe only when it is marked
 * unsubscribed. currentFilterKey names the list channel that applyFilter or a sorted fetch
 * unsubscribes next, and socket errors are only logged.
 */
package com.freshchat.agent.android.repository

import android.util.Log
import app.hotline.network.RealtimeApi
import chat.sdk.ChatSdk
import chat.sdk.SocketErrorCallback
import com.freshchat.agent.android.model.BaseFilter
import com.freshchat.agent.android.model.Conversation
import com.freshchat.agent.android.model.DefaultFilter
import com.freshchat.agent.android.model.rbac.SocketConnectionConfig
import com.freshchat.agent.android.model.rbac.toSocketParams

internal class RtsRepositoryImpl(
    private val rtsService: RealtimeApi
) : ConversationDataSource, SocketErrorCallback {

    /**
     * Maps a filter key to its channel name and subscribed flag. Entries are never removed, so a
     * key fetches a token at most once.
     */
    private val filterStates = mutableMapOf<String, Pair<String, Boolean>>()
    /**
     * The same record, keyed by conversation hop id.
     */
    private val conversationStates = mutableMapOf<Long, Pair<String, Boolean>>()
    private var currentFilterKey = ""

    /**
     * Filters of the same kind and limit share a key, e.g. a DefaultFilter with limit 20 gives
     * "DefaultFilter_20". A null filter gives null.
     */
    private fun getFilterKey(filter: BaseFilter?): String? {
        return filter?.let { currentFilter ->
            val prefix = if (currentFilter is DefaultFilter) "DefaultFilter_" else "CustomFilter_"
            "$prefix${currentFilter.limit}"
        }
    }

    /**
     * Incoming payloads reach onMessageReceived as raw strings.
     */
    private fun subscribe(channelName: String, onMessageReceived: (String) -> Unit, onError: () -> Unit) {
        ChatSdk.instance.subscribe(
            ChatSdk.channel(
                channelName = channelName,
                channelKey = "",
                onMessageReceived = { onMessageReceived(it) },
                onError = { onError() }
            )
        )
    }

    /**
     * Unsubscribes the current list channel but keeps its name with the flag set to false, so a
     * later fetch for that key resubscribes without requesting a token. The new key is only
     * recorded here; nothing is subscribed.
     */
    override fun applyFilter(filter: BaseFilter?) {
        filterStates[currentFilterKey]?.let { (channelName, isSubscribed) ->
            if (isSubscribed) {
                ChatSdk.instance.unsubscribe(
                    ChatSdk.channel(
                        channelName = channelName,
                        channelKey = ""
                    )
                )
                filterStates[currentFilterKey] = channelName to false
            }
        }
        currentFilterKey = getFilterKey(filter) ?: ""
    }

    override suspend fun unsubscribe(conversationHopId: Long) {
        val channelName = conversationStates[conversationHopId]?.first
        ChatSdk.instance.unsubscribe(ChatSdk.channel(channelName ?: "", channelKey = ""))
        // An unknown id is not recorded, so a later refresh fetches a token for it.
        if (channelName != null) conversationStates[conversationHopId] = channelName to false
    }

    /**
     * A single HTTP fetch that does not depend on socket state.
     */
    override suspend fun getConversation(accountId: Long, conversationId: Long): Conversation? {
        return rtsService.fetchRealtimeMessages(accountId, conversationId).firstConversation
    }

    override fun onSocketError(error: String) {
        Log.d("RtsRepositoryImpl", error)
    }

    override fun configureSocket(socketConnectionConfig: SocketConnectionConfig) {
        ChatSdk.instance.connect(
            config = socketConnectionConfig.toSocketParams(),
            socketErrorCallback = this
        )
    }

    override suspend fun fetchConversationPage(
        sortByLastChatTime: Boolean,
        filter: BaseFilter?,
        cursor: String?,
        unasgnToMe: Boolean?,
        onError: () -> Unit,
        onSuccess: (String) -> Unit
    ) {
        // A null filter returns without calling either callback.
        val key = getFilterKey(filter) ?: return

        // For a known key that is still subscribed, nothing changes, and the onSuccess and onError
        // passed in this call are not attached.
        if (filterStates.containsKey(key)) {
            filterStates[key]?.let { (channelName, isSubscribed) ->
                if (!isSubscribed) {
                    subscribe(channelName, onSuccess, onError)
                    filterStates[key] = channelName to true
                }
            }
        } else {
            // cursor and unasgnToMe matter only on the first fetch for a key, because the token is
            // requested once per key.
            val response = rtsService.fetchWebsocketToken(
                limit = filter?.limit,
                conversationId = null,
                cursor = cursor,
                unasgnToMe = unasgnToMe
            )
            subscribe(response.rtsChannelName, onSuccess, onError)
            filterStates[key] = response.rtsChannelName to true
        }

        // This runs after the subscribe above, so it is skipped when key already equals
        // currentFilterKey, keeping the channel just subscribed.
        if (sortByLastChatTime && currentFilterKey != key) {
            filterStates[currentFilterKey]?.let { (channelName, isSubscribed) ->
                if (isSubscribed) {
                    ChatSdk.instance.unsubscribe(
                        ChatSdk.channel(
                            channelName = channelName,
                            channelKey = ""
                        )
                    )
                    filterStates[currentFilterKey] = channelName to false
                }
            }
        }
        // The key becomes current even when sortByLastChatTime is false; in that case the previous
        // list channel stays subscribed.
        currentFilterKey = key
    }

    override fun isConversationLoaded(conversationHopId: Long): Boolean {
        // Unknown ids count as not loaded.
        return conversationStates[conversationHopId]?.second ?: false
    }

    override fun matchesFilter(filter: BaseFilter?): Boolean {
        // Returns false for a null filter or an unknown key, and true only while the key's channel
        // is marked subscribed.
        return filterStates[getFilterKey(filter) ?: return false]?.second ?: false
    }

    /**
     * Follows the same steps as fetchConversationPage, but no current conversation is tracked, so
     * several conversation channels can stay subscribed at once.
     */
    override suspend fun refreshConversation(conversationHopId: Long, onError: () -> Unit, onSuccess: (String) -> Unit) {
        if (conversationStates.containsKey(conversationHopId)) {
            conversationStates[conversationHopId]?.let { (channelName, isSubscribed) ->
                if (!isSubscribed) {
                    subscribe(channelName, onSuccess, onError)
                    conversationStates[conversationHopId] = channelName to true
                }
            }
        } else {
            val response = rtsService.fetchWebsocketToken(
                limit = null,
                conversationId = conversationHopId,
                cursor = null,
                unasgnToMe = null
            )
            subscribe(response.rtsChannelName, onSuccess, onError)
            conversationStates[conversationHopId] = response.rtsChannelName to true
        }
    }
}

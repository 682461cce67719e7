/*
 * A contract with no state of its own. Fetches are suspend functions that report back through
 * callbacks, while socket setup and filter checks are plain calls. configureSocket takes the
 * realtime settings as a SocketConnectionConfig.
 */
package com.freshchat.agent.android.repository

import com.freshchat.agent.android.model.BaseFilter
import com.freshchat.agent.android.model.Conversation
import com.freshchat.agent.android.model.rbac.SocketConnectionConfig

/**
 * Loads and refreshes conversations for the agent. Fetches report their outcome through onSuccess,
 * or through onError with a message string.
 */
interface ConversationDataSource {

    /**
     * The result is nullable, so callers must handle a conversation that cannot be returned.
     */
    suspend fun getConversation(messageId: Long, uid: Long): Conversation?

    suspend fun unsubscribe(conversationId: Long)

    /**
     * An unauthorized reply goes to its own callback instead of onSuccess.
     */
    suspend fun refreshConversation(ticketId: Long, onUnauthorizedError: () -> Unit,
                                    onSuccess: (String) -> Unit)

    /**
     * filter, filterHash and loadMultipleTimes may all be null. Results arrive through the two
     * callbacks instead of a return value.
     */
    suspend fun fetchConversationPage(refresh: Boolean, filter: BaseFilter?, filterHash: String?, loadMultipleTimes: Boolean?,
                                      onConversationPageAvailable: () -> Unit, onConversationSocketOperationData: (String) -> Unit)

    fun configureSocket(config: SocketConnectionConfig)

    fun matchesFilter(filter: BaseFilter?): Boolean

    fun applyFilter(filter: BaseFilter?)

    fun isConversationLoaded(conversationId: Long): Boolean
}

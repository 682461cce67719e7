/*
 * Each operation is a suspend function that returns its server reply directly, with no callbacks.
 * Callers must therefore run them from a coroutine.
 */
package com.freshchat.agent.android.repository

import com.freshchat.agent.android.model.FileUploadResponse
import com.freshchat.agent.android.model.freshsales.QuotedText
import com.freshchat.agent.android.model.instagram.Reaction
import com.freshchat.agent.android.model.instagram.ReactionResponse
import com.freshchat.agent.android.model.message.Message
import com.freshchat.agent.android.model.message.fragment.FileFragment
import com.freshchat.agent.android.model.message.fragment.email.response.EmailConfigResponse
import com.freshchat.agent.android.reqres.model.SendMessageResponse

/**
 * Message operations, each a suspend function. addReaction takes the conversation id from
 * the message, while removeReaction takes the ids from the caller.
 */
interface MessageRepository {
    suspend fun sendMessage(message: Message): SendMessageResponse
    /**
     * The fragment is nullable, but a FileUploadResponse is still declared as the result.
     */
    suspend fun uploadAttachment(fileFragment: FileFragment?): FileUploadResponse
    suspend fun fetchEmailConfig(): EmailConfigResponse
    /**
     * cid may be null, while conversationId is always required.
     */
    suspend fun fetchQuotedText(conversationId: Long, cid: String?): QuotedText
    suspend fun addReaction(message: Message): ReactionResponse
    /**
     * The reaction is removed from a list of conversations, while addReaction names only the
     * message.
     */
    suspend fun removeReaction(conversationIds: List<Long>, messageId: Long, reaction: Reaction): ReactionResponse
}

/*
 * Builds outgoing agent email messages and passes reaction and send requests through to
 * MessageRepository. sendEmail uploads the first attachment when there is one, then stamps a new
 * Message with conversation, agent and time fields through getMessageForEmail. It then wraps
 * sender, recipients, subject, body and files into one EmailFragment and hands the message to the
 * repository. getEmailConfig turns the repository's email integrations into the sender addresses
 * the UI offers, with exactly one of them selected.
 */
package com.freshchat.agent.android.repository

import app.email.FromEmail
import exception.AppException
import com.freshchat.agent.android.model.Conversation
import com.freshchat.agent.android.model.instagram.Reaction
import com.freshchat.agent.android.model.instagram.ReactionResponse
import com.freshchat.agent.android.model.message.Message
import com.freshchat.agent.android.model.message.fragment.email.response.EmailContent
import com.freshchat.agent.android.model.message.fragment.email.response.EmailFragment
import com.freshchat.agent.android.reqres.model.PlaceHolderMeta
import com.freshchat.agent.android.util.DateUtils
import com.freshchat.agent.android.util.helper.AgentState
import com.freshchat.agent.android.util.helper.QuickAccessManager
import com.freshchat.agent.android.viewmodel.EmailUIModel

class ConversationDetailUseCase(private val conversationDetailRepository: MessageRepository) {

    /**
     * Fills the given Message (a fresh one by default) in place and returns that same instance.
     * msgHopId and createdMillis come from two separate clock reads, so they can differ by a
     * millisecond. Agent id and name stay unset when AgentState holds no agent.
     */
    private fun getMessageForEmail(
        conversationId: Long,
        channelId: Long,
        placeHolders: List<PlaceHolderMeta>,
        message: Message = Message(),
    ): Message {
        message.channelId = channelId
        message.source = 2
        message.conversationId = conversationId
        message.msgHopId = DateUtils.currentGmtMillis().toString()
        message.createdMillis = DateUtils.currentGmtMillis()
        message.uploadState = 1
        message.messageUserType = 2
        val currentAgent = AgentState.getInstance().agent
        currentAgent?.let {
            message.messageUserId = it.userId
            message.messageUserName = it.fullName
        }
        message.isRead = true
        message.placeHolderMeta = placeHolders
        return message
    }

    /**
     * @param channelId is same as integrationId
     */
    suspend fun getEmailConfig(channelId: Long?): List<FromEmail> {
        val emails = ArrayList<FromEmail>()
        val integrations = conversationDetailRepository.fetchEmailConfig()
        var defaultEmailFound = false
        // All verified integrations are offered, and only the first whose id equals channelId as
        // text is pre-selected. A null channelId becomes "null" and so matches only an
        // integration with that id.
        integrations.integrations?.forEach {
            if (it.status == "verified") {
                if (it.id == channelId.toString() && defaultEmailFound.not()) {
                    emails.add(FromEmail(it.emailAddress, it.name, true))
                    defaultEmailFound = true
                } else {
                    emails.add(FromEmail(it.emailAddress, it.name, false))
                }
            }
        }
        // The support address of the first integration is always appended last and is selected
        // only when no verified integration matched, so exactly one entry is selected; e.g.
        // verified A with id "5" and channelId 5 give [A selected, support unselected].
        emails.add(
            FromEmail(
                integrations.integrations?.firstOrNull()?.defaultSupport!!,
                "Example Support",
                !defaultEmailFound
            )
        )
        return emails
    }

    suspend fun getMessageReaction(message: Message): ReactionResponse {
        return conversationDetailRepository.addReaction(message)
    }

    @Throws(AppException::class)
    suspend fun sendReaction(
        messageHopIds: List<Long>,
        conversationId: Long,
        reactions: List<Reaction>
    ): ReactionResponse {
        // Takes the first reaction that lists any agent id, skipping reactions no agent has made;
        // if none qualifies, AppException is thrown before the repository is called.
        val reaction = reactions.firstOrNull { it.agentIds.isNotEmpty() } ?: throw AppException()
        return conversationDetailRepository.removeReaction(messageHopIds, conversationId, reaction)
    }

    suspend fun sendEmail(
        conversation: Conversation?,
        emailUIModel: EmailUIModel,
        placeHolderMeta: List<PlaceHolderMeta>
    ) {
        // Only the first attachment is uploaded, and the list is replaced by the single fragment
        // the upload returns.
        if (emailUIModel.fileFragments.isNotEmpty()) {
            val uploadAttachmentResponse = conversationDetailRepository.uploadAttachment(emailUIModel.fileFragments.firstOrNull())
            emailUIModel.fileFragments = listOf(uploadAttachmentResponse.fileFragment)
        }
        // conversation must be non-null here; the !! throws otherwise.
        val emailMessage = getMessageForEmail(conversation?.conversationId!!, conversation.channelId,
            placeHolderMeta)
        var from: EmailContent? = null
        // If several sender entries are selected, the last one wins; if none is selected, from
        // stays null.
        emailUIModel.fromEmail.forEach {
            if (it.selected == true) {
                from = EmailContent(it.name, it.email)
            }
        }
        // Fragments cached under fileHash take precedence, and the model's fragments, possibly
        // just uploaded above, are used only when the cache returns none.
        var fileFragments = QuickAccessManager.getInstance().getFileFragments(emailUIModel.fileHash)
        if (fileFragments.isEmpty()) {
            fileFragments = emailUIModel.fileFragments
        }
        val subject = conversation.internalMeta?.emailMeta?.lastSwitchedEmailSubject ?: "(No Subject)"
        val ccEmail = emailUIModel.ccEmail.map { it.toEmailContent() }
        val bccEmail = emailUIModel.bccEmail.map { it.toEmailContent() }
        // Only the To list is de-duplicated; cc and bcc keep repeated addresses.
        val toEmail = emailUIModel.toEmail.distinct().map { it.toEmailContent() }
        val fragment = EmailFragment(
            subject, emailUIModel.content, ccEmail, bccEmail, from,
            toEmail, fileFragments, null, null, false, false
        )
        // After the type fields are set, this fragment becomes the message's only fragment.
        fragment.content = emailUIModel.content
        fragment.contentType = "email"
        fragment.fragmentType = 9
        emailMessage.messageFragments = listOf(fragment)
        conversationDetailRepository.sendMessage(emailMessage)
    }

}

/*
 * Holds the state behind a conversation detail screen: it loads a conversation, keeps it current
 * through a real-time channel, exposes the message list, and builds and sends email reply drafts.
 * Repository and use-case calls run in viewModelScope coroutines and report back through LiveData
 * fields. One-shot outcomes such as removal, no connection or retry go out as SingleLiveEvents,
 * and most failures become a toast. The draft lives in emailState: fetchEmail builds it once from
 * the host user, the email configs and the first agent email fragment, the setters edit it, and
 * sendEmail sends it, clears it and calls fetchEmail to build a fresh one.
 */
package com.freshchat.agent.android.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ui.chat.MessageData
import com.freshchat.agent.android.R
import com.freshchat.agent.android.model.CannedResponse
import com.freshchat.agent.android.model.Conversation
import com.freshchat.agent.android.model.instagram.Reaction
import com.freshchat.agent.android.model.message.Message
import com.freshchat.agent.android.model.message.fragment.FileFragment
import com.freshchat.agent.android.model.message.fragment.MessageFragment
import com.freshchat.agent.android.model.message.fragment.email.response.EmailFragment
import com.freshchat.agent.android.repository.ConversationDataSource
import com.freshchat.agent.android.repository.ConversationDetailUseCase
import com.freshchat.agent.android.repository.MessageRepository
import com.freshchat.agent.android.reqres.model.PlaceHolderMeta
import com.freshchat.agent.android.util.AgentPreferences
import com.freshchat.agent.android.util.helper.MessageHelper
import com.freshchat.agent.android.util.parser.GsonProvider
import app.email.EmailSuggestion
import app.email.FromEmail
import livedata.SingleLiveEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import network.RequestException
import ui.UiMessage
import user.meta.UserMetaService
import java.util.concurrent.TimeUnit

open class BaseConversationDetailViewModel(
    application: Application,
    private val rtsRepository: ConversationDataSource,
    private val conversationDetailRepository: MessageRepository,
    private val hotlineInternalPrefs: AgentPreferences,
    private val conversationDetailUseCase: ConversationDetailUseCase,
    private val userMetaUseCase: UserMetaService,
) : BaseViewModel(application) {

    /**
     * Set by both getConversationMessages and the real-time refresh callback, so the latest of the
     * two wins.
     */
    private val _conversation = MutableLiveData<Conversation>()
    val conversationLiveData: LiveData<Conversation> = _conversation

    private val _removeEvent = SingleLiveEvent<Unit>()
    val removeEvent: LiveData<Unit> = _removeEvent

    private val _unauthorizedEvent = SingleLiveEvent<Unit>()
    val unauthorizedEvent: LiveData<Unit> = _unauthorizedEvent

    private val _noInternetEvent = SingleLiveEvent<Unit>()
    val noInternetEvent: LiveData<Unit> = _noInternetEvent

    private val _retryEvent = SingleLiveEvent<Unit>()
    val retryEvent: LiveData<Unit> = _retryEvent

    private val _messageList = MutableLiveData<List<MessageData>>()
    val messageList: LiveData<List<MessageData>> = _messageList

    private val _toast = MutableLiveData<UiMessage>()
    val toastEvent: LiveData<UiMessage> = _toast

    /**
     * Public and mutable; this class only initializes it to -1 and never reads or writes it
     * afterwards.
     */
    var selectedPosition: Int = -1

    private val _emailState = MutableLiveData<EmailUIModel>()
    val emailState: LiveData<EmailUIModel> = _emailState

    /**
     * Messaging channels that isSourceAllowed accepts; EMAIL is not among them, so email
     * conversations return false there.
     */
    private val sourcesAllowed = listOf(
        Conversation.Source.WHATSAPP,
        Conversation.Source.INSTA,
        Conversation.Source.SMS,
        Conversation.Source.FB_NATIVE,
    )

    /**
     * Returns the first EmailFragment of the first agent or owner message in the order
     * MessageHelper.timeComparator gives, or null when no such message carries one; fetchEmail
     * uses it as the template for the reply recipients.
     */
    private fun findEmailFragment(conversation: Conversation) : EmailFragment?{
        // Clone the conversation
        val cloneConversation = conversation.clone() as Conversation

        // Sorting happens on the clone rather than on the conversation passed in.
        cloneConversation.messages.sortWith(MessageHelper.timeComparator)

        // Returns the first email fragment of an agent message
        for (messageInternal in cloneConversation.messages) {
            if (messageInternal.isAgentOrOwner) {
                val messageFragments = messageInternal.messageFragments
                if (messageFragments != null) {
                    for (messageFragment in messageFragments) {
                        if (messageFragment is EmailFragment) {
                            return messageFragment
                        }
                    }
                }
            }
        }
        return null
    }

    private fun containsRecipient(
        toList: List<EmailSuggestion>,
        recipient: EmailSuggestion
    ): Boolean {
        // A recipient counts as already present only if the id matches, so two addresses with
        // the same display name stay separate entries.
        return toList.any { it.emailId == recipient.emailId }
    }

    /**
     * Sorts a failed request by its message text: messages with "No internet connection" fire
     * noInternetEvent, messages with "Unauthorized" fire retryEvent, and anything else is only
     * logged. unauthorizedEvent is not fired here; only the refreshConversation callback fires it.
     */
    private fun handleFailure(ex: RequestException) {
        if (ex.errorMessage.contains("No internet connection")) {
            _noInternetEvent.value = Unit
        } else if (ex.errorMessage.contains("Unauthorized")) {
            _retryEvent.value = Unit
        } else {
            Log.e("DetailViewModel", "exception is failed ${ex.errorMessage}")
        }
    }

    fun unSubscribeFromConversation(ticketId: Long) {
        viewModelScope.launch {
            rtsRepository.unsubscribe(ticketId)
        }
    }


    /**
     * Subscribes to the rts channel of the conversation
     */
    fun subscribeToRtsChannel(ticketId: Long) {
        viewModelScope.launch {
            try {
                // Results arrive through callbacks, and postValue is used there because it can be
                // called from any thread. A successful payload is a JSON string that Gson parses
                // into a Conversation before it is published.
                rtsRepository.refreshConversation(
                    ticketId = ticketId,
                    onUnauthorizedError = {
                        _unauthorizedEvent.postValue(Unit)
                    },
                    onSuccess = { conversationString ->
                        val conversation = GsonProvider.createGson().fromJson(conversationString, Conversation::class.java)
                        _conversation.postValue(conversation)
                    },
                )
            } catch (ex: RequestException) {
                handleFailure(ex)
                Log.e("DetailViewModel", "socket subscription is failed ${ex.message}")
            }
        }
    }

    /**
     * If the conversation source is email and there is no email state yet,
     * fetches the host user and the email configs and builds the email state
     */
    fun fetchEmail(conversation: Conversation) {
        // Catches failures other than RequestException, including a failed fetchUser, and shows the
        // same toast as the catch block.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            _toast.value = UiMessage.StringResource(R.string.contact_channel_fetch_failure_title)
        }

        val toEmails = ArrayList<EmailSuggestion>()
        val refConversation = conversation.clone() as Conversation
        refConversation.messages.sortWith(MessageHelper.timeComparator)
        val currentEmailDetailsModel = findEmailFragment(conversation)
        // The guard keeps a draft already being edited from being overwritten, and non-email
        // conversations never get an email state.
        if (emailState.value == null && Conversation.Source.get(conversation.source) == Conversation.Source.EMAIL) {
            viewModelScope.launch(exceptionHandler) {
                try {
                    val fromEmails = ArrayList<FromEmail>()

                    // Fetch primary user
                    val primaryUserInfo = async { userMetaUseCase.fetchUser(conversation.conversationHostUserId.toString()) }
                    // The conversation host user is always the first "to" recipient. Existing "to"
                    // addresses that match it by id are skipped below.
                    toEmails.add(EmailSuggestion(primaryUserInfo.await().fullName, primaryUserInfo.await().id, primaryUserInfo.await().email, false))

                    // Fetch the email configs
                    val emailFetchResponse = async {
                        // A null configId is passed through as it stands when the conversation has
                        // no email metadata.
                        conversationDetailUseCase.getEmailConfig(
                            channelId = conversation.internalMeta?.emailMeta?.configId
                        )
                    }
                    fromEmails.addAll(emailFetchResponse.await())

                    // Add the "to" recipients that are not in the list yet
                    currentEmailDetailsModel?.getTo()?.forEach {
                        // For example, if the host user has id 7 and the earlier email was sent to
                        // ids 7 and 9, the list ends as host user, then 9.
                        if (!containsRecipient(toEmails, it.toUserInfo())) {
                            toEmails.add(it.toUserInfo())
                        }
                    }

                    // Cc and bcc are copied without any duplicate check and become empty lists
                    // when there is no email fragment.
                    val ccEmails = currentEmailDetailsModel?.cc?.map { it.toUserInfo() }.orEmpty()
                    val bccEmails = currentEmailDetailsModel?.bcc?.map { it.toUserInfo() }.orEmpty()

                    val emailUIModel = EmailUIModel().apply {
                        this.setFromEmail(fromEmails)
                        this.setToEmail(toEmails)
                        this.setCcEmail(ccEmails)
                        this.setBccEmail(bccEmails)
                    }
                    _emailState.value = emailUIModel
                } catch (ex: RequestException) {
                    _toast.value = UiMessage.StringResource(R.string.contact_channel_fetch_failure_title)
                }
            }
        }
    }

    /**
     * Toggles the quoted text of one email message in currentList and publishes the rewritten list
     * to messageList. The quoted HTML is fetched from the repository only when the fragment has
     * none yet; otherwise the stored text is reused, so a second tap just hides it again without a
     * network call.
     */
    fun fetchQuotedText(
        fileHash: String,
        id: Long,
        currentList: List<MessageData>,
        messageId: Long,
    ) {
        viewModelScope.launch {
            try {
                // Get the Quoted Text Message
                val currentMessage = currentList.firstOrNull { it.message?.messageId == messageId }
                // Is -1 when no item has the given messageId; the list write below then throws,
                // and the catch shows the toast.
                val quotedTextPosition = currentList.indexOf(currentMessage)
                val messageFragments = currentMessage?.message?.messageFragments
                val quotedTextFragment = messageFragments?.filterIsInstance<EmailFragment>()?.firstOrNull()
                val quotedText = if (quotedTextFragment?.quotedText.isNullOrEmpty()) {
                    val fetchQuotedTextResponse = conversationDetailRepository.fetchQuotedText(
                        conversationId = id,
                        cid = fileHash
                    )
                    fetchQuotedTextResponse.html
                } else {
                    quotedTextFragment?.quotedText
                }
                // Every field is copied unchanged except quotedText, which takes the fetched or
                // stored value, and quotedTextVisibility, which is inverted.
                val fragment = quotedTextFragment?.copy(
                    quotedTextFragment.subject, quotedTextFragment.htmlContent, quotedTextFragment.cc,
                    quotedTextFragment.bcc, quotedTextFragment.from, quotedTextFragment.to,
                    quotedTextFragment.attachments, quotedTextFragment.quotedReference,
                    quotedText,
                    !quotedTextFragment.quotedTextVisibility,
                    quotedTextFragment.isShowMoreContentExpanded
                )
                val replaceIndex = messageFragments?.indexOf(messageFragments.firstOrNull { it is EmailFragment })
                val updatedFragments = messageFragments?.toMutableList<MessageFragment>()?.let {
                    // Throws when the message or its email fragment is missing; the broad catch
                    // turns that into the failure toast.
                    it[replaceIndex!!] = fragment!!
                    it.toList()
                }
                // The message object is mutated in place, so anything else holding it also sees
                // the new fragments.
                currentMessage?.message?.messageFragments = updatedFragments

                val updatedList = currentList.toMutableList().also {
                    // A new MessageData wraps the same message with null as its first argument,
                    // and the list is re-published as a fresh copy.
                    it[quotedTextPosition] = MessageData(null, currentMessage?.message)
                }
                _messageList.value = updatedList.toList()
            } catch (e: Exception) {
                _toast.value = UiMessage.StringResource(R.string.contact_channel_fetch_failure_title)
            }

        }
    }

    /**
     * Publishes the conversation when the repository finds one; a null result means it is gone and
     * fires removeEvent so the screen can close.
     */
    fun getConversationMessages(
        ticketId: Long,
        ticketDisplayId: Long
    ) {
        viewModelScope.launch {
            try {
                val conversation = rtsRepository.getConversation(ticketId, ticketDisplayId)
                if (conversation != null) {
                    _conversation.postValue(conversation)
                } else {
                    _removeEvent.postValue(Unit)
                }
            } catch (ex: RequestException) {
                handleFailure(ex)
                Log.e("DetailViewModel", "get conversation is failed ${ex.message}")
            }
        }
    }

    /**
     * Sends the current draft along with every placeholder from the selected canned responses,
     * with null placeholders dropped. Nothing is sent when there is no email state. After a
     * successful send the state is cleared, which lets the later fetchEmail call pass its
     * null-state guard and build a new draft.
     */
    fun sendEmail(conversation: Conversation?, selectedCannedResponse: List<CannedResponse>?) {
        viewModelScope.launch {
            try {
                // Get Placeholder from Canned Response
                val cannedResponsePlaceholder = ArrayList<PlaceHolderMeta>()
                selectedCannedResponse?.forEach { cannedResponse ->
                    cannedResponse.message.placeholderMeta?.let { placeHolders ->
                        cannedResponsePlaceholder.addAll(placeHolders.filterNotNull())
                    }
                }
                emailState.value?.let {
                    conversationDetailUseCase.sendEmail(conversation, it, cannedResponsePlaceholder)
                }
                // This is reached only when the send did not throw. After a RequestException the
                // draft state stays in place, so the refetch below does nothing.
                setEmailState(null)
            } catch (ex: RequestException) {
                _toast.value = UiMessage.StringResource(R.string.contact_channel_fetch_failure_title)
            }
            // Refetch the Email
            conversation?.let { fetchEmail(it) }
        }
    }

    fun isSourceAllowed(source: String): Boolean {
        val conversationSource = Conversation.Source.get(source)
        return sourcesAllowed.contains(conversationSource)
    }

    /**
     * Delegates to the repository's loaded check; this class does not track subscriptions itself.
     */
    fun isSubscribed(ticketId: Long) = rtsRepository.isConversationLoaded(ticketId)

    /**
     * Picks the caught-up label string for the channel; SMS and every other source fall back to
     * the generic label.
     */
    fun getSourceLabelResId(source: String): Int {
        val conversationSource = Conversation.Source.get(source)
        return when (conversationSource) {
            Conversation.Source.WHATSAPP ->
                R.string.whatsapp_caught_up_with_x_hrs
            Conversation.Source.FB_NATIVE ->
                R.string.fb_caught_up_with_x_hrs
            Conversation.Source.INSTA ->
                R.string.insta_caught_up_with_x_hrs
            else -> R.string.generic_caughtup_with_hrs
        }
    }


    fun setEmailState(state: EmailUIModel?) {
        _emailState.value = state
    }

    /**
     * True when there is no draft or the draft has no content set.
     */
    fun isEmailStateEmpty(): Boolean {
        return emailState.value == null || (emailState.value?.content == null)
    }

    fun clearEmailState() {
        _emailState.value = null
    }

    /**
     * Clears the attachments but keeps the same model. It re-assigns the value so observers are
     * notified; with no draft it just assigns null again.
     */
    fun clearEmailAttachments() {
        _emailState.value = emailState.value.apply {
            this?.setFileFragments(emptyList())
        }
    }

    /**
     * Replaces any earlier attachment list with a list holding only this file. The model is
     * changed in place and the LiveData is not re-assigned.
     */
    fun addFileAttachment(fileFragment: FileFragment) {
        emailState.value?.setFileFragments(listOf(fileFragment))
    }

    fun setEmailContent(value: String) {
        emailState.value?.setContent(value)
    }

    /**
     * Marks as selected only the sender address whose email equals value and deselects the rest;
     * for senders a and b and value b, a becomes unselected and b selected. The state is then
     * re-assigned, even when unchanged, so observers refresh.
     */
    fun toggleSelectedHash(value: String) {
        val currentEmailState = emailState.value
        currentEmailState?.fromEmail?.apply {
            forEach { it.setSelected(it.email == value) }
        }?.also { selected ->
            currentEmailState.setFromEmail(selected)
        }
        _emailState.value = currentEmailState
    }

    fun updateSelectedHashes(selectedhash: List<String>) {
        emailState.value?.setFileHash(selectedhash)
    }

    /**
     * Failures surface only as a toast; the result of getMessageReaction is not used here.
     */
    fun reactLike(message: Message) {
        viewModelScope.launch {
            try {
                conversationDetailUseCase.getMessageReaction(message)
            } catch (ex: RequestException) {
                _toast.value = UiMessage.StringResource(R.string.failed_to_update_reaction)
            }
        }
    }

    /**
     * Sends the given reaction list for the conversations and cid, and shows the remove-failure
     * toast if the request fails.
     */
    fun removeReaction(conversationIds: List<Long>, cid: Long, reactions: List<Reaction>) {
        viewModelScope.launch {
            try {
                conversationDetailUseCase.sendReaction(conversationIds, cid, reactions)
            } catch (ex: RequestException) {
                _toast.value = UiMessage.StringResource(R.string.failed_to_remove_reaction)
            }
        }
    }

    /**
     * Returns the source together with a warning string when the customer last replied long ago,
     * or null otherwise; a missing or non-positive timestamp also gives null.
     */
    fun getSourceBadge(conversation: Conversation): Pair<String, Int>? {
        val userLastRespondedMillis =
            conversation.internalMeta?.messagingChannelInfo?.userLastRespondedMillis
        var result: Pair<String, Int>? = null
        if (userLastRespondedMillis != null && userLastRespondedMillis > 0) {
            val diff = System.currentTimeMillis() - userLastRespondedMillis
            // toHours truncates, so 23 hours 59 minutes counts as 23 and shows no badge.
            val hourDiff = TimeUnit.MILLISECONDS.toHours(diff)
            // For example, 30 hours ago gives the 24-hour notice on WhatsApp but null on any other
            // source; 200 hours ago gives the outside-window notice on non-WhatsApp sources.
            if (hourDiff >= 24 && Conversation.Source.get(conversation.source) == Conversation.Source.WHATSAPP) {
                result = Pair(conversation.source, R.string.waba_24_hours_of_x_hrs)
            } else if (hourDiff >= 168) {
                result = Pair(conversation.source, R.string.message_outside_window_last_response)
            }
        }
        return result
    }
}

/*
 * Keeps the state of an email compose screen. It copies the From, To, CC and BCC lists out of the
 * shared EmailUIModel into mutable lists. Each recipient add or remove call edits its local list
 * and then assigns that list back to the model, so the model keeps the same list object. Recipient
 * search is debounced in viewModelScope and publishes results tagged with the field they belong
 * to, while network failures surface as a UiEvent. A chosen attachment is validated first and is
 * stored on the model as a single-item list.
 */
package app.email

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.freshchat.agent.android.R
import com.freshchat.agent.android.model.CannedResponse
import com.freshchat.agent.android.model.message.fragment.FileFragment
import com.freshchat.agent.android.util.AgentPreferences
import com.freshchat.agent.android.util.FileUtils
import com.freshchat.agent.android.util.RemoteConfigProvider
import com.freshchat.agent.android.viewmodel.EmailUIModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.NetworkException
import event.UiEvent

internal class EmailComposeViewModel(
    private val emailSuggestionUseCase: EmailSuggestionUseCase,
    private val hotlineInternalPrefs: AgentPreferences,
    val emailUIModel: EmailUIModel
) : ViewModel() {

    /**
     * Holds the search that is still running, so a newer call can cancel it and only the latest
     * term reaches the use case.
     */
    private var searchJob: Job? = null

    /**
     * Sender choices; setSelectedRecipient flips their selected flags in place.
     */
    val recipients = emailUIModel.fromEmail.toMutableList()

    private val selectedSuggestions = emailUIModel.toEmail.toMutableList()

    /**
     * Results are paired with the RecipientType that asked for them, so one observer can route
     * them to the To, CC or BCC field.
     */
    private val _suggestions = MutableLiveData<Pair<List<EmailSuggestion>, RecipientType>>()

    val suggestions: LiveData<Pair<List<EmailSuggestion>, RecipientType>> get() = _suggestions

    private val _messageEvents = MutableLiveData<UiEvent>()
    val messageEvents: LiveData<UiEvent> get() = _messageEvents

    /**
     * Every write is also copied into emailUIModel.content.
     */
    var searchTerm: String = ""
        set(value) {
            field = value
            emailUIModel.content = value
        }

    private val bccSuggestions = emailUIModel.bccEmail.toMutableList()

    /**
     * This list mirrors emailUIModel.ccEmail (the CC field's chips).
     */
    private val pendingSuggestions = emailUIModel.ccEmail.toMutableList()

    /**
     * Kept in memory only; nothing here copies it to emailUIModel.
     */
    val CannedResponses = mutableListOf<CannedResponse>()

    fun setEmailAddresses(value: List<String>) {
        emailUIModel.fileHash = value
    }

    fun setSelectedRecipient(value: String) {
        // Marks each entry whose email equals value and clears the rest; if nothing matches, no
        // sender stays selected.
        recipients.forEach {
            it.selected = it.email == value
        }
        emailUIModel.fromEmail = recipients
    }

    fun addSelectedSuggestion(emailSuggestion: EmailSuggestion) {
        selectedSuggestions.add(emailSuggestion)
        emailUIModel.toEmail = selectedSuggestions
    }

    fun addCannedResponse(item: CannedResponse) {
        CannedResponses.add(item)
    }

    fun removePendingSuggestion(emailSuggestion: EmailSuggestion) {
        pendingSuggestions.remove(emailSuggestion)
        emailUIModel.ccEmail = pendingSuggestions
    }

    fun removeBccSuggestion(emailSuggestion: EmailSuggestion) {
        bccSuggestions.remove(emailSuggestion)
        emailUIModel.bccEmail = bccSuggestions
    }

    fun removeSelectedSuggestion(emailSuggestion: EmailSuggestion) {
        selectedSuggestions.remove(emailSuggestion)
        emailUIModel.toEmail = selectedSuggestions
    }

    fun searchSuggestions(term: String, suggestionType: RecipientType) {
        // Cancelling before the new launch makes the delay act as a debounce: typing "a" then "ab"
        // 100 ms apart cancels the first job during its wait, so only "ab" is queried.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Debounce input before querying suggestions
            delay(300)
            try {
                // An empty term clears the list for that field without calling the use case.
                if (term.isEmpty()) {
                    _suggestions.value = Pair(emptyList(), suggestionType)
                    return@launch
                }
                val selectedAccountId = hotlineInternalPrefs.selectedAccountId
                // Asks for at most 50 participants in the account stored in preferences.
                val suggestions = emailSuggestionUseCase.getParticipant(50, selectedAccountId, term)
                _suggestions.value = Pair(suggestions, suggestionType)
            } catch (e: NetworkException) {
                _messageEvents.value = UiEvent.ShowError(R.string.msg_failed_to_fetch_suggestions)
            }
        }
    }

    fun addPendingSuggestion(emailSuggestion: EmailSuggestion) {
        pendingSuggestions.add(emailSuggestion)
        emailUIModel.ccEmail = pendingSuggestions

    }

    fun addBccSuggestion(emailSuggestion: EmailSuggestion) {
        bccSuggestions.add(emailSuggestion)
        emailUIModel.bccEmail = bccSuggestions
    }


    // Returns the fragment only when it passes validation; otherwise the error is shown and null is returned
    fun getFileFragment(uri: Uri?, context: Context): FileFragment? {
        var file: FileFragment? = null
        viewModelScope.launch {
            uri?.let {
                FileUtils.getFileFragmentFromUri(context, it)?.let { selectedFileFragment ->

                    FileValidationKt.validate(selectedFileFragment)?.let { errorMessage ->
                        FileValidationKt.showError(
                            errorMessage,
                            RemoteConfigProvider.getFileUploadMaximumAllowedSizeInMB().toString(),
                            context
                        )
                    } ?: run {
                        // Reached only when validate returns null, meaning no error message.
                        file = selectedFileFragment
                    }

                }
            }
        }
        return file
    }

    fun setSelectionIndex(cursorPosition: Int) {
        emailUIModel.cursorPosition = cursorPosition
    }

    fun attachFileFragment(selectedFileFragment: FileFragment?) {
        selectedFileFragment?.let {
            // Replaces any earlier attachments with this one; a null argument leaves the model
            // unchanged.
            emailUIModel.fileFragments = listOf(it)
        }
    }
}

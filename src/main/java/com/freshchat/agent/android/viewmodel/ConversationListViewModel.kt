/*
 * Backs the conversation list screen by fetching conversation pages through the data source. It
 * turns each page arrival and some request failures into one-shot events for the UI, and relays
 * live socket updates to a listener. connectSocket should run before a fetch: while socketListener
 * is null, decoded socket messages are dropped.
 */
package com.freshchat.agent.android.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.freshchat.agent.android.R
import com.freshchat.agent.android.model.BaseFilter
import com.freshchat.agent.android.model.rbac.ConversationSocketResponse
import com.freshchat.agent.android.model.rbac.SocketConnectionConfig
import com.freshchat.agent.android.repository.AccountRepository
import com.freshchat.agent.android.repository.ConversationDataSource
import com.freshchat.agent.android.repository.ConversationRepository
import com.freshchat.agent.android.util.helper.FilterManager
import com.freshchat.agent.android.util.parser.GsonProvider
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import network.RequestException

class ConversationListViewModel(
    application: Application,
    private val conversationRepo: ConversationRepository,
    private val rtsRepository: ConversationDataSource
) : AndroidViewModel(application) {

    /**
     * These triggers carry no data, so observers learn only that something happened. Exposing them
     * as LiveData keeps posting inside this class.
     */
    private val refreshTrigger = SingleLiveEvent<Unit>()
    val refreshEvents: LiveData<Unit> get() = refreshTrigger
    private val noInternetTrigger = SingleLiveEvent<Unit>()
    val noInternetEvents: LiveData<Unit> get() = noInternetTrigger
    private val unauthorizedTrigger = SingleLiveEvent<Unit>()
    val unauthorizedEvents: LiveData<Unit> get() = unauthorizedTrigger

    private var socketListener: ConversationListSocketListener? = null

    init {
        // Called only for its side effect; the returned instance is not kept.
        AccountRepository.getInstance(application)
    }

    fun refreshConversations() {
        // Asks the repository for the conversation property form; nothing comes back here and
        // refreshTrigger is not fired.
        conversationRepo.getConversationPropertyForm()
    }

    fun connectSocket(
        socketConnectionConfig: SocketConnectionConfig,
        conversationListSocketListener: ConversationListSocketListener
    ) {
        rtsRepository.configureSocket(socketConnectionConfig)
        // Every later socket message reads this field, so a second call also redirects updates
        // from fetches already running.
        socketListener = conversationListSocketListener
    }

    fun fetchAndPerformRtsChannelOperation(
        forceNetworkFetch: Boolean,
        selectedFilter: BaseFilter,
        sortType: String?,
        isSortAscending: Boolean?
    ) {
        viewModelScope.launch {
            try {
                rtsRepository.fetchConversationPage(
                    forceNetworkFetch,
                    selectedFilter,
                    sortType,
                    isSortAscending,
                    onConversationPageAvailable = { refreshTrigger.postValue(Unit) },
                    onConversationSocketOperationData = { data ->
                        try {
                            // Each message is parsed with a fresh Gson. A malformed payload is
                            // logged and skipped, so one bad message does not end the fetch.
                            val gson = GsonProvider.createGson()
                            val conversationSocketResponse =
                                gson.fromJson(data, ConversationSocketResponse::class.java)
                            socketListener?.onUpdate(
                                conversationSocketResponse.conversation,
                                conversationSocketResponse.action
                            )
                        } catch (e: Exception) {
                            Log.e("ListViewModel", "socket deserialization is failed ${e.message}")
                        }
                    }
                )
            } catch (exception: RequestException) {
                // The failure kind is chosen by substring, checked in this order. For example,
                // "Unauthorized: token expired" raises unauthorizedEvents; any other message is
                // only logged.
                if (exception.errorMessage.contains("No internet connection")) {
                    noInternetTrigger.postValue(Unit)
                } else if (exception.errorMessage.contains("Unauthorized")){
                    unauthorizedTrigger.postValue(Unit)
                }
                Log.e("ListViewModel", "fetchAndSubscribeRtsChannel is failed ${exception.errorMessage}")
            }
        }
    }

    fun buildFilterTitle(context: Context, filter: BaseFilter?): String {
        // A null filter gives an empty title. Otherwise the filter and count placeholders are
        // replaced by the filter's name and its count; for example, count 5 becomes "5".
        filter?.let {
            with(context) {
                return resources.getString(R.string.title_conversation_list)
                    .replace(
                        resources.getString(R.string.conv_list_filter),
                        FilterManager.getFilterName(getApplication(), filter)
                    ).replace(
                        resources.getString(R.string.conv_list_count),
                        filter.count.toString()
                    )
            }
        }
        return ""
    }
    fun isFilterEnabled(filter: BaseFilter?): Boolean = rtsRepository.matchesFilter(filter)

    fun applyFilter(filter: BaseFilter?) =
        rtsRepository.applyFilter(filter)

}

/*
 * Base for profile screens that toggles the agent's availability on viewModelScope, so the request
 * ends with the view model. When going available it sends a status id, then it sends the freshchat
 * channel flag and stores the reply in AgentState. The outcome reaches the subclass's observers
 * through availabilityLiveData and errorLiveData.
 */
package com.freshchat.agent.android.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.freshchat.agent.android.reqres.model.AgentStatus
import com.freshchat.agent.android.reqres.model.ChannelAvailability
import com.freshchat.agent.android.reqres.model.findAgentStatusId
import com.freshchat.agent.android.util.helper.AgentState
import kotlinx.coroutines.launch

abstract class AbstractMyProfileViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * Created here from the application context, so each view model instance has its own.
     */
    private val agentAvailabilityRepository = AgentStatusViewModel(context)

    @JvmField
    protected val availabilityLiveData = MutableLiveData<Boolean>()
    @JvmField
    protected val errorLiveData = MutableLiveData<String>()

    abstract fun isAvailable(): Boolean

    fun updateAgentAvailability(isAvailable: Boolean) {
        val channelAvailability = ChannelAvailability("freshchat", isAvailable)
        val channelAvailabilities = arrayListOf(channelAvailability)
        viewModelScope.launch {
            try {
                if (isAvailable) {
                    val status =
                        AgentStatus(
                            findAgentStatusId(
                                AgentState.getInstance().statusResponses,
                                toAvailabilityText(true)
                            ),
                            null
                        )
                    agentAvailabilityRepository.updateAgentStatus(status)
                }
                val status =
                    AgentStatus(null, channelAvailabilities)
                AgentState
                    .getInstance()
                    .setStatus(agentAvailabilityRepository.updateAgentStatus(status))
                // Set only after both requests return. viewModelScope runs on the main dispatcher,
                // so the value is assigned directly instead of posted.
                availabilityLiveData.value = isAvailable
            } catch (error: Exception) {
                errorLiveData.value = NotificationViewModel.enableErrorMessage
                // On failure the toggle falls back to whatever the subclass reports. For example,
                // a switch flipped on goes back to off if isAvailable() still returns false.
                availabilityLiveData.value = this@AbstractMyProfileViewModel.isAvailable()
            }
        }
    }

    private fun toAvailabilityText(isAvailable: Boolean) = if (isAvailable) "available" else "unavailable"

}

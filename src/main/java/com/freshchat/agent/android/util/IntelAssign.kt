/*
 * Pushes an agent's availability change from a detached IO coroutine. Going available first sends
 * a status holding only the id found for "available". The freshchat channel flag is then sent, and
 * its reply is stored in AgentState. Errors are only logged, and callers get no result.
 */
package com.freshchat.agent.android.util

import com.freshchat.agent.android.reqres.model.AgentStatus
import com.freshchat.agent.android.reqres.model.ChannelAvailability
import com.freshchat.agent.android.reqres.model.findAgentStatusId
import com.freshchat.agent.android.util.helper.AgentState
import com.freshchat.agent.android.viewmodel.AgentStatusViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

fun updateAgentAvailability(isAvailable: Boolean, agentAvailabilityRepository: AgentStatusViewModel){
    val channelAvailability = ChannelAvailability("freshchat", isAvailable)
    val channelAvailabilities = arrayListOf(channelAvailability)
    // Single-use scope, cancelled once the update has finished
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        try {
            // Only the available path sends a status id; going unavailable changes just the
            // channel flag.
            if (isAvailable) {
                val status =
                    AgentStatus(
                        AgentState.getInstance().statusResponses?.let {
                            // With no cached status responses the id is null, so no lookup runs.
                            findAgentStatusId(it, toAvailabilityText(true))
                        },
                        null,
                    )
                agentAvailabilityRepository.updateAgentStatus(status)
            }
            val status =
                AgentStatus(null, channelAvailabilities)
            AgentState
                .getInstance()
                .setStatus(agentAvailabilityRepository.updateAgentStatus(status))
        } catch (exception: Exception) {
            AppLogger.logError("HOTLINE", exception.toString())
        } finally {
            // Runs after a failure too, so the scope never outlives this one launch.
            scope.cancel()
        }
    }
}

private fun toAvailabilityText(isAvailable: Boolean) = if (isAvailable) "available" else "unavailable"

/*
 * A single suspend call returning a FetchAgentResponse for its arguments.
 */
package app.email

import com.freshchat.agent.android.model.message.fragment.email.response.FetchAgentResponse

interface AgentApi {
    suspend fun fetchAgents(limit: Int, appId: Long, search: String): FetchAgentResponse
}

package app.hotline.network

import com.freshchat.agent.android.reqres.model.AgentStatus
import retrofit2.http.Body
import retrofit2.http.PUT

interface AgentStatusApi {

    /**
     * A suspend function, so Retrofit runs the call and returns the body, or throws on failure.
     */
    @PUT("/app/agent/update_agent_status")
    suspend fun updateAgentStatus(@Body agentStatus: AgentStatus): AgentStatus
}

package app.hotline.network;

import com.freshchat.agent.android.reqres.model.AgentStatus;

import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface AgentStatusApi {

    /**
     * The trailing Continuation makes Retrofit treat this as a Kotlin suspend function.
     */
    @PUT("/app/agent/update_agent_status")
    Object updateAgentStatus(@Body AgentStatus agentStatus, Continuation<? super AgentStatus> cont);
}

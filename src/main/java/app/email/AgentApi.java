package app.email;

import com.freshchat.agent.android.model.message.fragment.email.response.FetchAgentResponse;

import s7.d_2;

/**
 * AgentApiClient forwards every argument to EmailApi without changing it.
 */
public interface AgentApi {
    Object fetchAgents(int limit, long appId, String search, d_2<? super FetchAgentResponse> continuation);
}

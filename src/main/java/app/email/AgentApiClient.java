package app.email;

import B7.o_2;

import com.freshchat.agent.android.model.message.fragment.email.response.FetchAgentResponse;

import s7.d_2;

public final class AgentApiClient implements AgentApi {
    private final EmailApi emailApi;

    public AgentApiClient(EmailApi emailApi) {
        o_2.g(emailApi, "emailApi");
        this.emailApi = emailApi;
    }

    @Override
    public Object fetchAgents(int limit, long appId, String search, d_2<? super FetchAgentResponse> continuation) {
        // This adds nothing, so results and failures are exactly what EmailApi's fetchAgents
        // produces for the same continuation.
        return this.emailApi.fetchAgents(limit, appId, search, continuation);
    }
}

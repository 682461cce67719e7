/*
 * Implements the agent lookup by handing every fetchAgents call straight to the wrapped EmailApi,
 * so results, suspension and errors come from that API unchanged.
 */
package app.email;

import com.freshchat.agent.android.model.message.fragment.email.response.FetchAgentResponse;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class AgentApiClient implements AgentApi {
    private final EmailApi emailApi;

    public AgentApiClient(EmailApi emailApi) {
        Intrinsics.checkNotNullParameter(emailApi, "emailApi");
        this.emailApi = emailApi;
    }

    @Override
    public Object fetchAgents(int limit, long appId, String search, Continuation<? super FetchAgentResponse> continuation) {
        return this.emailApi.fetchAgents(limit, appId, search, continuation);
    }
}

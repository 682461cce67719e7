package app.email;

import com.freshchat.agent.android.model.message.fragment.email.response.FetchAgentResponse;

import s7.d_2;

import w8.f_2;
import w8.t_2;

public interface EmailApi {
    @f_2("/app/agents")
    Object fetchAgents(@t_2("limit") int limit, @t_2("appId") long appId, @t_2("search") String search, d_2<? super FetchAgentResponse> continuation);
}

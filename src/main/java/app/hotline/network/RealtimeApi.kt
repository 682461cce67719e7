package app.hotline.network;

import com.freshchat.agent.android.reqres.model.ConversationResponse;
import com.freshchat.agent.android.reqres.model.RTSChannelResponse;

import w8.t_2;

public interface RealtimeApi {

    /**
     * Both ids are primitive longs, so these query values are always sent.
     */
    @w8.f_2("/app/realtimemessages")
    Object fetchRealtimeMessages(@t_2("convid") long conversationId, @t_2("after") long afterId, s7.d_2<? super ConversationResponse> continuation);

    /**
     * The filters are boxed types, so any of them can be passed as null.
     */
    @w8.o_2("/app/websocket_token")
    Object fetchWebsocketToken(@t_2("convType") Long conversationTypeFilter, @t_2("convId") Long conversationFilter, @t_2("filterId") String filterId, @t_2("assignedToMe") Boolean assignedToMe, s7.d_2<? super RTSChannelResponse> continuation);

}

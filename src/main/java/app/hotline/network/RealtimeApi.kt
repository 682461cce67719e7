/*
 * Declares two Retrofit endpoints as suspend functions: a GET for a conversation's realtime
 * messages after a given id, and a POST that returns a websocket token response.
 */
package app.hotline.network

import com.freshchat.agent.android.reqres.model.ConversationResponse
import com.freshchat.agent.android.reqres.model.RTSChannelResponse
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RealtimeApi {

    @GET("/app/realtimemessages")
    suspend fun fetchRealtimeMessages(@Query("convid") conversationId: Long, @Query("after") afterId: Long): ConversationResponse

    /**
     * Retrofit leaves a query parameter out when its argument is null, so any of these four may be
     * omitted.
     */
    @POST("/app/websocket_token")
    suspend fun fetchWebsocketToken(@Query("convType") limit: Long?, @Query("convId") conversationId: Long?, @Query("filterId") cursor: String?, @Query("assignedToMe") unasgnToMe: Boolean?): RTSChannelResponse

}

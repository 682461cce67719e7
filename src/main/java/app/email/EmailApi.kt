/*
 * Retrofit agent search: the suspend call puts all three arguments in the query and returns the
 * parsed body.
 */
package app.email

import com.freshchat.agent.android.model.message.fragment.email.response.FetchAgentResponse

import retrofit2.http.GET
import retrofit2.http.Query

interface EmailApi {
    @GET("/app/agents")
    suspend fun fetchAgents(@Query("limit") limit: Int, @Query("appId") appId: Long, @Query("search") search: String): FetchAgentResponse
}

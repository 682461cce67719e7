/*
 * Retrofit declarations for the Freshdesk ticket endpoints, each returning LiveData of an
 * ApiResponse so that NetworkBoundResource callers can observe the reply without blocking. The GET
 * calls read ticket properties, a user's tickets and a group. The POST calls attach a conversation
 * to a ticket as a note or create a ticket, sending a JSON body along with boolean query flags.
 */
package com.freshchat.agent.android.freshdesk;

import androidx.lifecycle.LiveData;

import com.freshchat.agent.android.freshdesk.model.AppendConvToTicketResponse;
import com.freshchat.agent.android.freshdesk.model.AppendTicketRequest;
import com.freshchat.agent.android.freshdesk.model.GroupInfoResponse;
import com.freshchat.agent.android.freshdesk.model.TicketCreationRequest;
import com.freshchat.agent.android.freshdesk.model.TicketCreationResponse;
import com.freshchat.agent.android.freshdesk.model.TicketFieldResponse;
import com.freshchat.agent.android.freshdesk.model.TicketsListResponse;

import app.hotline.network.ApiResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FreshdeskApi {

  @GET("/app/public/mobile/freshdesk/properties")
  LiveData<ApiResponse<TicketFieldResponse>> getProperties();

  /**
   * limit and appId are boxed, so a caller can pass null, and Retrofit then leaves that query
   * parameter out of the URL.
   */
  @GET("/app/public/freshdesk/tickets")
  LiveData<ApiResponse<TicketsListResponse>> getTickets(
    @Query("userId") long userId,
    @Query("limit") Integer limit,
    @Query("appId") Long appId
  );

  /**
   * The body carries conversation properties as a map, and the four boolean flags travel as query
   * parameters rather than in the body.
   */
  @POST("/app/freshdesk/addNote")
  LiveData<ApiResponse<AppendConvToTicketResponse>> addNote(
    @Query("conversationId") long conversationId,
    @Query("ticketId") long ticketId,
    @Query("shouldResolve") boolean shouldResolve,
    @Query("isUserAction") boolean isUserAction,
    @Query("propertiesRequired") boolean propertiesRequired,
    @Body AppendTicketRequest ticketRequest
  );

  @GET("/app/public/freshdesk/group")
  LiveData<ApiResponse<GroupInfoResponse>> getGroup(@Query("groupId") long groupId);

  /**
   * The server answers with a list; the repository keeps only its first element, or treats an
   * empty list as a resolve without a ticket.
   */
  @POST("/app/freshdesk/ticket")
  LiveData<ApiResponse<List<TicketCreationResponse>>> createTicket(
    @Query("propertiesRequired") boolean propertiesRequired,
    @Body TicketCreationRequest request
  );
}

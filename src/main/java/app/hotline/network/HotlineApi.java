/*
 * Declares the Retrofit endpoints that the agent app calls for conversations, agents, groups,
 * files, settings, login and push tokens. Methods returning Call send nothing until the caller
 * executes or enqueues them. Methods returning LiveData<ApiResponse<T>> need a Retrofit instance
 * with LiveDataCallAdapterFactory; its adapter sends the request once the first observer becomes
 * active and wraps both success and failure in ApiResponse. Paths beginning with a slash replace
 * any path on the base URL.
 */
package app.hotline.network;

import androidx.lifecycle.LiveData;

import com.freshchat.agent.android.model.AccountsResponse;
import com.freshchat.agent.android.model.AuthTokenRequest;
import com.freshchat.agent.android.model.AuthTokenResponse;
import com.freshchat.agent.android.model.AutoResolveSettings;
import com.freshchat.agent.android.model.CallRecordingMeta;
import com.freshchat.agent.android.model.FileMeta;
import com.freshchat.agent.android.model.FileUploadResponse;
import com.freshchat.agent.android.model.Filter;
import com.freshchat.agent.android.model.LabelCategory;
import com.freshchat.agent.android.model.MultilangSettings;
import com.freshchat.agent.android.model.RegionResponseV4;
import com.freshchat.agent.android.model.UploaderResponse;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.UserEvent;
import com.freshchat.agent.android.model.freshsales.FSInfo;
import com.freshchat.agent.android.model.freshsales.FSProperties;
import com.freshchat.agent.android.reqres.model.AgentAssignmentRequest;
import com.freshchat.agent.android.reqres.model.AgentStatus;
import com.freshchat.agent.android.reqres.model.AgentsResponse;
import com.freshchat.agent.android.reqres.model.AppRegistrationTokenRequest;
import com.freshchat.agent.android.reqres.model.CannedResponseCategoryResponse;
import com.freshchat.agent.android.reqres.model.ChannelsResponse;
import com.freshchat.agent.android.reqres.model.ConversationPropertiesFormFieldsResponse;
import com.freshchat.agent.android.reqres.model.ConversationResponse;
import com.freshchat.agent.android.reqres.model.ConversationsResponse;
import com.freshchat.agent.android.reqres.model.FAQCategoriesResponse;
import com.freshchat.agent.android.reqres.model.FetchAgentStatusResponse;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.reqres.model.GroupAssignmentRequest;
import com.freshchat.agent.android.reqres.model.GroupsResponse;
import com.freshchat.agent.android.reqres.model.LoginResponse;
import com.freshchat.agent.android.reqres.model.MobilePushSettingsReqResp;
import com.freshchat.agent.android.reqres.model.PlaceHolderMetaResponse;
import com.freshchat.agent.android.reqres.model.QuickAccessResponse;
import com.freshchat.agent.android.reqres.model.ResolveLocaleResponse;
import com.freshchat.agent.android.reqres.model.ResolveOrReOpenConversationRequest;
import com.freshchat.agent.android.reqres.model.SendMessageRequest;
import com.freshchat.agent.android.reqres.model.SendMessageResponse;
import com.freshchat.agent.android.reqres.model.UnreadCountResponse;
import com.freshchat.agent.android.reqres.model.UpdateConversationRequest;
import com.freshchat.agent.android.reqres.model.UserEventsRequest;
import com.freshchat.agent.android.reqres.model.UserInfoV3Response;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface HotlineApi {

    /**
     * This is the v3 path returned as LiveData, whereas getUserInfoV2 returns a plain Call of the
     * same response type.
     */
    @GET("/app/public/user_info/v3")
    LiveData<ApiResponse<UserInfoV3Response>> getUserInfo();

    /**
     * A Retrofit Call can be executed or enqueued only once; a second run needs a clone.
     */
    @GET("/app/settings/multilang")
    Call<MultilangSettings> getMultilangSettings();

    /**
     * The locale string goes out as the locale query parameter, and a null value omits it.
     */
    @GET("/app/faq/v2/locale/resolve")
    Call<ResolveLocaleResponse> resolveLocale(@Query("locale") String locale);

    /**
     * Pages back through one conversation. The ids key carries a single id, limit caps the count,
     * and before is left out of the URL when it is null.
     */
    @GET("/app/agent/inbox/conversation/fetch")
    Call<ConversationResponse> fetchConversations(@Query("ids") long conversationId,
                                                  @Query("limit") int limit,
                                                  @Query("before") Long interchangeUpto);

    /**
     * Unlike fetchConversations, this has no paging parameters, and the request is sent only when
     * the returned LiveData first gets an active observer.
     */
    @GET("/app/agent/inbox/conversation/fetch/v2")
    LiveData<ApiResponse<ConversationResponse>> getConversationV2(@Query("ids") long conversationId);

    /**
     * The boxed parameters (convType, assignedToMe, unresolvedByMe, filterId, shardId and
     * shardOffset) are dropped from the query when null. The primitives offset, limit and numConvs
     * are always sent.
     */
    @GET("/app/agent/inbox/conversation/query")
    Call<ConversationsResponse> queryConversations(@Query("convType") Long conversationId,
                                                   @Query("offset") int offset,
                                                   @Query("limit") int limit,
                                                   @Query("numConvs") boolean numConvs,
                                                   @Query("assignedToMe") Boolean assignedToMe,
                                                   @Query("unresolvedByMe") Boolean unresolvedByMe,
                                                   @Query("filterId") String filterId,
                                                   @Query("shardId") Long shardId,
                                                   @Query("shardOffset") Long shardOffset);

    /**
     * The query keys come from the annotations, not from the argument order. The second argument
     * is sent as convType and the third as numConvs. isSearch and isSearchMultiple are primitives
     * and are always sent.
     */
    @GET("/app/agent/inbox/conversation/search")
    Call<ConversationsResponse> searchConversations(@Query("offset") int offset,
                                                    @Query("convType") Long restrictConversationSearchType,
                                                    @Query("numConvs") boolean includeSearchCountInfo,
                                                    @Query("limit") int limit,
                                                    @Query("isSearch") boolean isSearch,
                                                    @Query("isSearchMultiple") boolean isSearchMultiple,
                                                    @Query("searchTerm") String searchTerm,
                                                    @Query("searchIn") String searchIn);

    @GET("/app/public/settings/autoresolve/v2")
    LiveData<ApiResponse<AutoResolveSettings>> getAutoResolveSettings();

    @GET("/app/agent/public/agent/fetch")
    Call<AgentsResponse> getAgents();

    @GET("/app/settings/notification/mobile")
    Call<MobilePushSettingsReqResp> getMobilePushSettings();

    @GET("/app/agent/public/agent_statuses/fetch_all")
    Call<FetchAgentStatusResponse> fetchAllAgentStatuses();

    /**
     * Reads the status that AgentStatusApi.updateAgentStatus writes; both use the AgentStatus
     * type.
     */
    @GET("/app/agent/agent_status")
    Call<AgentStatus> getAgentStatus();

    /**
     * The auth token is supplied on each call in the X-HL-Auth-Token header, which Retrofit omits
     * when the value is null. forEmail is likewise dropped when null.
     */
    @GET("/app/public/file/download")
    Call<FileMeta> downloadFile(@Header("X-HL-Auth-Token") String basicAuth,
                                @Query("fileHash") String fileHash,
                                @Query("forEmail") Boolean forEmail);

    @GET("/app/public/freshsales/properties")
    LiveData<ApiResponse<FSProperties>> getFreshsalesProperties();

    /**
     * The body type is Object, so the configured converter decides the runtime type of the parsed
     * body.
     */
    @GET("/app/organisation/list")
    LiveData<ApiResponse<Object>> getOrganisations(@Query("email") String emailId);

    @GET("/app/conversation/caller/recording")
    LiveData<ApiResponse<CallRecordingMeta>> getCallRecording(@Query("callId") String callId);

    /**
     * The request object is converted and sent as the POST body.
     */
    @POST("/app/v3/mobile/auth/token")
    LiveData<ApiResponse<AuthTokenResponse>> getAuthToken(@Body AuthTokenRequest authTokenRequest);

    /**
     * All four values are strings, and each is left out of the query when null.
     */
    @GET("/app/v4/login/mobile/org")
    LiveData<ApiResponse<RegionResponseV4>> getRegionForLogin(@Query("domain") String domain,
                                                              @Query("platform") String platform,
                                                              @Query("deeplink") String deeplink,
                                                              @Query("version") String version);

    @GET("/app/v1/logout/mobile")
    Call<LoginResponse> logoutMobile();

    /**
     * A POST with neither a body nor query parameters, so only the path and any client headers
     * reach the server.
     */
    @POST("/app/agent/activity/mobile")
    Call<GenericResponse> postMobileActivity();

    @GET("/app/public/canned_response/category")
    LiveData<ApiResponse<CannedResponseCategoryResponse>> getCannedResponseCategories();

    /**
     * A null appId leaves the parameter out of the query.
     */
    @GET("/app/public/file/access/quick")
    LiveData<ApiResponse<QuickAccessResponse>> getQuickAccessFile(@Query("appId") Long appId);

    /**
     * The body is parsed straight into a list, with no wrapper object.
     */
    @GET("/app/public/labels")
    Call<List<LabelCategory>> getLabels();

    /**
     * All four ids are primitive longs, so every one is always sent. They travel in the query
     * string, not in a body.
     */
    @POST("/app/updateLabelForMessage")
    Call<GenericResponse> updateMessageLabel(@Query("conversationId") long conversationId,
                                             @Query("messageId") long messageId,
                                             @Query("categoryId") long categoryId,
                                             @Query("labelId") long labelId);

    /**
     * Agent assignment and group assignment are separate PUT calls, and each carries its own
     * request type as the body.
     */
    @PUT("/app/agent/inbox/conversation/assign_agent")
    Call<GenericResponse> assignAgent(@Body AgentAssignmentRequest agentAssignmentRequest);

    @PUT("/app/agent/inbox/conversation/assign_group")
    Call<GenericResponse> assignGroup(@Body GroupAssignmentRequest groupAssignmentRequest);

    /**
     * Unlike the other conversation updates, this returns LiveData, so the PUT is sent only once
     * the result is observed.
     */
    @PUT("/app/agent/inbox/conversation/update")
    LiveData<ApiResponse<GenericResponse>> updateConversation(@Body UpdateConversationRequest updateConversationRequest);

    /**
     * readUntil and updatedMillis are primitive longs, so they are always sent and cannot be
     * omitted.
     */
    @POST("/app/conversation/read")
    Call<GenericResponse> markConversationRead(@Query("convId") long convId,
                                               @Query("readUntil") long readUntil,
                                               @Query("updatedMillis") long updatedMillis);

    @GET("/app/agent/public/group/fetch")
    Call<GroupsResponse> getGroups();

    /**
     * Public and private replies share SendMessageRequest and SendMessageResponse and differ only
     * in path.
     */
    @PUT("/app/agent/inbox/conversation/reply")
    Call<SendMessageResponse> replyToConversation(@Body SendMessageRequest sendMessageRequest);

    @PUT("/app/agent/inbox/conversation/reply_private")
    Call<SendMessageResponse> replyPrivate(@Body SendMessageRequest sendMessageRequest);

    @Multipart
    @POST("/app/file/upload")
    Call<FileUploadResponse> uploadFile(@Part("name") String name,
                                        @Part("isShared") boolean isShared,
                                        @Part("markForQuickAccess") boolean markForQuickAccess,
                                        @Part MultipartBody.Part photoPart);

    @GET("/app/agent/inbox/conversation/forms")
    LiveData<ApiResponse<ConversationPropertiesFormFieldsResponse>> getConversationForms();

    @GET("/app/agent/inbox/conversation/count")
    Call<UnreadCountResponse> getUnreadCount();

    /**
     * Has the same multipart shape as uploadFile but without the sharing flags, and the answer is
     * parsed as UploaderResponse.
     */
    @Multipart
    @POST("/app/upload/image")
    Call<UploaderResponse> uploadImage(@Part("name") String name, @Part MultipartBody.Part photoPart);

    /**
     * A null updateSession omits the parameter. The POST is sent when the LiveData first gets an
     * active observer.
     */
    @POST("/app/user/active/heartbeat")
    LiveData<ApiResponse<GenericResponse>> sendHeartbeat(@Query("updateSession") Boolean updateSession);

    /**
     * Resolve and reopen share one request type and differ only in path.
     */
    @PUT("/app/agent/inbox/conversation/resolve")
    Call<GenericResponse> resolveConversation(@Body ResolveOrReOpenConversationRequest updateConversationRequest);

    @PUT("/app/agent/inbox/conversation/reopen")
    Call<GenericResponse> reopenConversation(@Body ResolveOrReOpenConversationRequest updateConversationRequest);

    /**
     * convIds takes one string, sent as given. doNotAutoResolve is a primitive and is always sent.
     */
    @POST("/app/conversation/donotautoresolve")
    Call<GenericResponse> setDoNotAutoResolve(@Query("convIds") String convId,
                                              @Query("doNotAutoResolve") boolean doNotAutoResolve);

    /**
     * The three boolean flags are always sent, while localeIds and platform are omitted when null.
     */
    @GET("/app/faq/v2/category")
    Call<FAQCategoriesResponse> getFaqCategories(
            @Query("includeCategoryLocales") boolean includeCategoryLocales,
            @Query("includeHasEnabledArticles") boolean includeHasEnabledArticles,
            @Query("deep") boolean deep,
            @Query("localeIds") String localeIds,
            @Query("platform") String platform);

    /**
     * A GET that carries the whole request in the query. A null userId or convId is omitted, and
     * the boolean argument is sent under the key autoLeadCreation.
     */
    @GET("/app/public/freshsales/createnewlead")
    LiveData<ApiResponse<JsonObject>> createNewLead(@Query("userId") Long userId,
                                                    @Query("convId") Long convId,
                                                    @Query("autoLeadCreation") boolean autoLeadcreationFailed);

    @GET("/app/public/fsleads")
    LiveData<ApiResponse<FSInfo>> getFsLead(@Query("userId") Long userId);

    /**
     * As with getLabels, the body is parsed into a bare list.
     */
    @GET("/app/filters")
    Call<List<Filter>> getFilters();

    @GET("/app/public/accounts")
    LiveData<ApiResponse<AccountsResponse>> getAccounts();

    @GET("/app/public/channels")
    Call<ChannelsResponse> getChannels();

    @GET("/app/public/placeholder/key")
    LiveData<ApiResponse<PlaceHolderMetaResponse>> getPlaceholderKeys();

    /**
     * A POST with the token request as the body; unregisterPushToken sends the same type with
     * DELETE.
     */
    @POST("/app/mobile/push/token")
    LiveData<ApiResponse<GenericResponse>> registerPushToken(@Body AppRegistrationTokenRequest deviceTokenRequest);

    @HTTP(method = "DELETE", path = "/app/mobile/push/token", hasBody = true)
    LiveData<ApiResponse<GenericResponse>> unregisterPushToken(@Body AppRegistrationTokenRequest deviceTokenRequest);

    /**
     * Round Robin Apis
     */
    @POST("/app/roundrobin/user/deactivate")
    LiveData<ApiResponse<GenericResponse>> deactivateRoundRobinUser(@Query("updateSession") Boolean isLogout);

    /**
     * Posts the settings object and reads back the same type, matching getMobilePushSettings.
     */
    @POST("/app/settings/notification/mobile")
    Call<MobilePushSettingsReqResp> updateNotificationSettings(@Body MobilePushSettingsReqResp mobilePushSettingsReqResp);

    /**
     * Sends the events wrapped in one request object and parses a bare list of UserEvent in reply.
     */
    @POST("/app/people/events")
    Call<List<UserEvent>> postUserEvents(@Body UserEventsRequest userEventsRequest);

    /**
     * The external user id goes under the lowercase userid query key, and a null value omits it.
     */
    @GET("/app/public/usermeta")
    Call<User> getUser(@Query("userid") String externalUserId);

    /**
     * Returns the same response type as the v3 LiveData call, but from the v2 path as a plain
     * Call.
     */
    @GET("/app/public/user_info/v2")
    Call<UserInfoV3Response> getUserInfoV2();

}

/*
 * Central application object that runs the agent's network calls and shares their results across
 * the app. Each public method builds a request, runs it through an AgentApi or AuthApi built from
 * a lazily created client, and reports the outcome by writing to a field or shared store and then
 * sending a local broadcast that screens listen for. The static conversationsCache holds the
 * current conversation list; fetchConversations, updateConversationCache, addAgentToConversation
 * and AgentUpdateTask rewrite it and then broadcast a list update. For sockets, addSocket parks a
 * token as pendingSocket, onSocketConnected moves it into socketTokens, and the idle timeout or
 * clearSession tears everything down. onCreate wires up lifecycle, receivers and push setup, and
 * login tries the configured domains one by one through LoginCallback.
 */
package com.freshchat.agent.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.freshchat.agent.android.analytics.Analytics;
import com.freshchat.agent.android.analytics.AnalyticsUser;
import com.freshchat.agent.android.common.AppLogger;
import com.freshchat.agent.android.common.AppStartup;
import com.freshchat.agent.android.common.AuthPreferences;
import com.freshchat.agent.android.common.BroadcastUtils;
import com.freshchat.agent.android.common.ChatConfigHolder.AccountStore;
import com.freshchat.agent.android.common.ChatConfigHolder.AgentStatusStore;
import com.freshchat.agent.android.common.ChatConfigHolder.AssignmentFeatureFlags;
import com.freshchat.agent.android.common.ChatConfigHolder.AssignmentLabelProvider;
import com.freshchat.agent.android.common.ChatConfigHolder.ChannelStore;
import com.freshchat.agent.android.common.ChatConfigHolder.ConversationStateStore;
import com.freshchat.agent.android.common.ChatConfigHolder.FaqStore;
import com.freshchat.agent.android.common.ChatConfigHolder.FilterStore;
import com.freshchat.agent.android.common.ChatConfigHolder.GroupStore;
import com.freshchat.agent.android.common.ChatConfigHolder.MessageBubbleHelper;
import com.freshchat.agent.android.common.ChatConfigHolder.MultilangStore;
import com.freshchat.agent.android.common.ChatConfigHolder.PushSettingsHelper;
import com.freshchat.agent.android.common.ChatConfigHolder.ResponseTemplateStore;
import com.freshchat.agent.android.common.ChatConfigHolder.SessionManager;
import com.freshchat.agent.android.common.ChatConfigHolder.UserManager;
import com.freshchat.agent.android.common.CollectionUtils;
import com.freshchat.agent.android.common.ConversationHolder;
import com.freshchat.agent.android.common.ConversationUtils;
import com.freshchat.agent.android.common.DeviceUtils;
import com.freshchat.agent.android.common.DomainStore;
import com.freshchat.agent.android.common.ErrorCode;
import com.freshchat.agent.android.common.ErrorReporter;
import com.freshchat.agent.android.common.FileUtils;
import com.freshchat.agent.android.common.LiveDataObserver;
import com.freshchat.agent.android.common.LoginNavigator;
import com.freshchat.agent.android.common.NetworkUtils;
import com.freshchat.agent.android.common.PushSettingsFactory;
import com.freshchat.agent.android.common.ScreenUtils;
import com.freshchat.agent.android.common.SocketManager;
import com.freshchat.agent.android.common.StringUtils;
import com.freshchat.agent.android.common.UserCategory;
import com.freshchat.agent.android.model.AccountsResponse;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AppRegistrationToken;
import com.freshchat.agent.android.model.Channel;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.Domain;
import com.freshchat.agent.android.model.DomainConfig;
import com.freshchat.agent.android.model.Filter;
import com.freshchat.agent.android.model.LabelCategory;
import com.freshchat.agent.android.model.MobileLogin;
import com.freshchat.agent.android.model.MobilePushSettings;
import com.freshchat.agent.android.model.MultilangSettings;
import com.freshchat.agent.android.model.PageInfo;
import com.freshchat.agent.android.model.UploaderResponse;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.UserEvent;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;
import com.freshchat.agent.android.network.AccountSyncer;
import com.freshchat.agent.android.network.AgentApi;
import com.freshchat.agent.android.network.ApiCallback;
import com.freshchat.agent.android.network.ApiResponse;
import com.freshchat.agent.android.network.AuthApi;
import com.freshchat.agent.android.network.HttpStatus;
import com.freshchat.agent.android.network.Resource;
import com.freshchat.agent.android.network.Status;
import com.freshchat.agent.android.notification.PushTokenManager;
import com.freshchat.agent.android.repository.AccountRepository;
import com.freshchat.agent.android.repository.ApplicationRepository;
import com.freshchat.agent.android.repository.ConversationRepository;
import com.freshchat.agent.android.repository.MessageRepository;
import com.freshchat.agent.android.repository.RepositoryCache;
import com.freshchat.agent.android.reqres.model.AgentAssignmentRequest;
import com.freshchat.agent.android.reqres.model.AgentsResponse;
import com.freshchat.agent.android.reqres.model.AppRegistrationTokenRequest;
import com.freshchat.agent.android.reqres.model.ChannelsResponse;
import com.freshchat.agent.android.reqres.model.ConversationResponse;
import com.freshchat.agent.android.reqres.model.ConversationsResponse;
import com.freshchat.agent.android.reqres.model.FAQCategoriesResponse;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.reqres.model.GroupAssignmentRequest;
import com.freshchat.agent.android.reqres.model.GroupsResponse;
import com.freshchat.agent.android.reqres.model.LoginResponse;
import com.freshchat.agent.android.reqres.model.MobileLoginRequest;
import com.freshchat.agent.android.reqres.model.MobileLoginResponse;
import com.freshchat.agent.android.reqres.model.MobilePushSettingsReqResp;
import com.freshchat.agent.android.reqres.model.ResetPasswordResponse;
import com.freshchat.agent.android.reqres.model.ResolveConversationRequest;
import com.freshchat.agent.android.reqres.model.ResolveLocaleResponse;
import com.freshchat.agent.android.reqres.model.SendMessageRequest;
import com.freshchat.agent.android.reqres.model.SendMessageRespose;
import com.freshchat.agent.android.reqres.model.UnreadCountResponse;
import com.freshchat.agent.android.reqres.model.UserEventsRequest;
import com.freshchat.agent.android.reqres.model.UserInfoV3Response;
import com.freshchat.agent.android.reqres.model.WebSocketTokenResponse;
import com.freshchat.agent.android.session.SessionState;
import com.freshchat.agent.android.util.parser.JsonParserProvider;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import i.b0;
import i.v;
import i.w;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.l;
import k.m;

public class HotlineApp extends Application {
    /**
     * Shared client, created on first use by getOrCreateApiClient from the stored base URL.
     * clearApiCache nulls it so that the next call rebuilds it against whatever base URL is stored
     * at that time.
     */
    private static m apiClient;
    /**
     * Current conversation list, kept static so the static helpers and AgentUpdateTask can reach
     * it. Null means no list is cached. Most writers follow a change with
     * notifyConversationListUpdated; clearSession nulls it without broadcasting.
     */
    public static ConversationsResponse conversationsCache;
    public ApplicationRepository applicationRepository;
    /**
     * Result of the latest fetchWebSocketToken reply. It is reset to null before each reply is
     * examined, so a failed call leaves it null when ACTION_GOT_WS_TOKEN goes out.
     */
    public WebSocketTokenResponse socketToken;
    /**
     * Set only when fetchResolvedLocale gets a body back; clearSession resets it.
     */
    public ResolveLocaleResponse resolvedLocale;
    /**
     * Cleared at the start of each fetchUserProfile, so while a request is in flight it never
     * holds the previous user's profile.
     */
    public User currentUser;
    /**
     * Cleared at the start of each fetchUserEvents and filled only when the reply has a body.
     */
    public List<UserEvent> userEvents;
    public static SessionState sessionState;
    private AgentApi mainApi;
    /**
     * Tokens whose namespace has reported connected, keyed by conversation type. Only
     * onSocketConnected adds entries; disconnectOtherSockets and disconnectAllSockets remove them.
     */
    private Map<String, WebSocketTokenResponse> socketTokens = new HashMap<>();
    /**
     * Token handed to addSocket that is still waiting for onSocketConnected. Only one is held, so
     * each new addSocket for an unconfirmed type replaces it.
     */
    private SocketEntry pendingSocket = null;
    /**
     * Created on demand by getListUpdater and set to null by disconnectAllSockets, so a new
     * manager is built after a teardown.
     */
    private SocketManager listUpdater;
    /**
     * Created lazily with the no-argument Handler constructor, so it binds to the looper of the
     * thread that first calls getHandler.
     */
    private Handler handler;
    /**
     * Holds only idleTimeoutTask. Like handler, it binds to the looper of the thread that first
     * asks for it.
     */
    private Handler delayHandler;
    /**
     * Posted by scheduleListRefresh; it runs ten seconds later and asks the list socket manager to
     * refresh.
     */
    private Runnable listRefreshTask = new Runnable() {
        @Override
        public void run() {
            HotlineApp.this.getListUpdater().refresh();
        }
    };
    /**
     * Posted by scheduleIdleTimeout; two minutes later it drops every confirmed and pending socket
     * and discards the list manager.
     */
    private Runnable idleTimeoutTask = new Runnable() {
        @Override
        public void run() {
            HotlineApp.this.disconnectAllSockets();
        }
    };
    /**
     * Shared by assignAgent, assignGroup and resolveConversation. A body whose isSuccess is false
     * is sent into the error path with the server message. A passing response with a null body
     * still counts as success and broadcasts a status change.
     */
    private ApiCallback<GenericResponse> genericCallback = new ApiCallback<GenericResponse>(HotlineApp.this) {

        @Override
        public void e(k.b_2<GenericResponse> call, Throwable t) {
            // Errors are only logged here, so callers of these three operations get no failure
            // broadcast.
            AppLogger.error("HOTLINE", t.toString());
        }

        @Override
        public void f(k.b_2<GenericResponse> call, l<GenericResponse> response) {
            if (response.f()) {
                if (response.a() != null && !response.a().isSuccess()) {
                    e(call, new Throwable(response.a().getMessage()));
                } else {
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(),
                            "ACTION_CONVERSATION_STATUS_CHANGED");
                }
            } else {
                e(call, new Throwable("response failure"));
            }
        }

    };

    /**
     * Handles two local actions: a newly generated push token is registered with the backend and
     * handed to the push provider, and an unauthorised signal logs the user out.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if ("com.freshchat.agent.androidNOTIFICATION_TOKEN_GENERATED".equals(act)) {
                // The token is read back from PushTokenManager rather than from the intent, so
                // this handler depends on the manager having stored it before the broadcast.
                String notificationToken = PushTokenManager.getInstance(HotlineApp.this).getToken();
                registerNotificationToken(notificationToken);
                PushSettingsFactory.getInstance().getPushProvider(HotlineApp.this).updatePushToken(HotlineApp.this, notificationToken);
            } else if ("ACTION_USER_UNAUTHORISED".equals(act)) {
                handleUnauthorised();
            }
        }
    };

    /**
     * Reads the base URL only when it first builds the client. Later calls return the cached
     * client even if the stored URL has changed, until clearApiCache runs.
     */
    public static m getOrCreateApiClient(Context context) {
        if (HotlineApp.apiClient == null) {
            String baseUrl = AccountSyncer.getBaseUrl(context);
            PushSettingsFactory dispatcherFactory = PushSettingsFactory.getInstance();
            apiClient = dispatcherFactory.getRetrofit(baseUrl);
        }
        return apiClient;
    }

    /**
     * Builds a new client on every call from the current base URL and the httpsEnabled value, and
     * never touches the cached apiClient.
     */
    public static m getApiForUser(Context context, long httpsEnabled) {
        String baseUrl = AccountSyncer.getBaseUrl(context);
        PushSettingsFactory dispatcherFactory = PushSettingsFactory.getInstance();
        return dispatcherFactory.createRetrofit(baseUrl, httpsEnabled);
    }

    public static void notifyConversationListUpdated(Context context) {
        BroadcastUtils.sendBroadcast(context, "ACTION_CONVERSATION_LIST_UPDATE_RECEIVED");
    }

    /**
     * Rebuilds the cached list through a map keyed by conversation id, so duplicate ids collapse
     * into one entry. With clearCache false the conversation is removed whatever the action. With
     * clearCache true, REMOVE removes it, add or update inserts or replaces it, and any other
     * action leaves the list as it was. Nothing happens while no list is cached.
     */
    public static void updateConversationCache(Context context, Conversation conversation, String action, boolean clearCache) {
        try {
            if (conversationsCache != null) {
                Map<String, Conversation> conversationMap = new HashMap<>();
                if (CollectionUtils.isNotEmpty(conversationsCache.getConversations())) {
                    for (Conversation conv : conversationsCache.getConversations()) {
                        conversationMap.put(String.valueOf(conv.getConversationId()), conv);
                    }
                }

                // Measured after duplicates have collapsed, so the count difference below reflects
                // only this one change.
                int oldCount = conversationMap.size();

                if (!clearCache) {
                    conversationMap.remove(String.valueOf(conversation.getConversationId()));
                } else {
                    if (action != null && action.equalsIgnoreCase("REMOVE")) {
                        conversationMap.remove(String.valueOf(conversation.getConversationId()));
                    } else {
                        if ("add".equalsIgnoreCase(action) || "update".equalsIgnoreCase(action)) {
                            conversationMap.put(String.valueOf(conversation.getConversationId()), conversation);
                        }
                    }
                }

                // Example: 20 cached ids plus a new id gives +1, updating an existing id gives 0,
                // and removing a present id gives -1; the total count moves by that amount.
                int countDiff = conversationMap.size() - oldCount;
                List<Conversation> conversations = new ArrayList<>();
                conversations.addAll(conversationMap.values());
                // Map values come out in no particular order, so the list is sorted again before
                // it replaces the cached one.
                ConversationUtils.sortConversations(conversations);
                conversationsCache.setConversations(conversations);
                long prevCount = conversationsCache.getTotalCount();
                conversationsCache.setTotalCount(prevCount + countDiff);

                notifyConversationListUpdated(context);
            }
        } catch (Exception e) {
            AppLogger.error("HOTLINE", e.toString());
        }
    }

    /**
     * Merges the remote conversation's messages into the conversation held by sentMessageRef, and
     * broadcasts only when mergeMessages reports a change. A null holder passes a null local
     * conversation to the merge.
     */
    public static void notifyMessageUpdated(Context context, Conversation remoteConversation, ConversationHolder sentMessageRef) {
        try {
            ConversationResponse localConversation = sentMessageRef != null ? sentMessageRef.getConversationResponse() : null;
            if (ConversationUtils.mergeMessages(localConversation, remoteConversation)) {
                BroadcastUtils.sendBroadcast(context, "ACTION_MESSAGE_UPDATED_IN_SOCKET");
            }
        } catch (Exception e) {
            AppLogger.error("HOTLINE", e.toString());
        }
    }

    /**
     * Registers notificationReceiver for the two actions it handles; unregisterReceivers removes
     * it again in onTerminate.
     */
    private void registerReceivers() {
        IntentFilter it = new IntentFilter();
        it.addAction("com.freshchat.agent.androidNOTIFICATION_TOKEN_GENERATED");
        it.addAction("ACTION_USER_UNAUTHORISED");
        b.n.a.a_2.b(this).c(notificationReceiver, it);
    }

    /**
     * Starts trying domains at index 0; LoginCallback moves to the next index after each failed
     * attempt. A null request or a missing or empty domain config shows a short toast and returns,
     * so no login broadcast follows in that case.
     */
    private void loginWithDomains(MobileLoginRequest request) {
        DomainConfig config = DomainStore.getDomainConfig();

        if (request == null || config == null || CollectionUtils.isEmpty(config.getDomains())) {
            Log.e("HOTLINE", "Domain config is missing");
            Toast.makeText(this, ErrorCode.ERROR_LOGIN_DOMAIN_CONFIG_MISSING_MESSAGE.getErrorMessage(this), Toast.LENGTH_SHORT).show();
            return;
        }

        List<Domain> domains = new ArrayList<>();
        // The domains are copied into a new list that the whole chain of LoginCallbacks shares.
        domains.addAll(config.getDomains());
        AuthApi api = createApi(domains.get(0).getUrl());
        api.login(request).d0(new LoginCallback(request, domains, 0));
    }

    /**
     * Asks the repository whether the conversation matches the active filter, and passes that
     * answer to updateConversationCache as clearCache. Null emissions are ignored, and the
     * observer removes itself on the first non-null value, so the cache changes once per call.
     */
    public static void updateConversationState(Context context, Conversation slimConversation, String action) {
        final LiveData<Boolean> liveData = ConversationRepository.getInstance(context).matchesFilter(slimConversation);
        LiveDataObserver.observe(liveData,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean clearCache) {
                        if (clearCache == null) return;
                        LiveDataObserver.removeObserver(liveData, this);
                        updateConversationCache(context, slimConversation, action, clearCache);
                    }
                }
        );
    }

    /**
     * Read from AuthPreferences on every call, so each request uses whatever agent id is stored at
     * that moment.
     */
    private Long getAgentId() {
        return AuthPreferences.getInstance(this).getAgentId();
    }

    /**
     * Read from AuthPreferences on every call, like getAgentId, so a new login takes effect on the
     * next request.
     */
    private String getAuthToken() {
        return AuthPreferences.getInstance(this).getAuthToken();
    }

    private Handler getDelayHandler() {
        if (delayHandler == null) delayHandler = new Handler();
        return delayHandler;
    }

    /**
     * Resets analytics and stored login state every time, but opens the login screen only while
     * applicationRepository reports the app in the foreground.
     */
    private void handleUnauthorised() {
        Analytics.reset(this);
        LoginNavigator.clearLoginState(this);
        if (applicationRepository.isInForeground()) {
            LoginNavigator.openLoginScreen(this);
        }
    }

    /**
     * Each token is disconnected through the current list manager before the map is cleared. The
     * manager then disconnects everything and is discarded, so getListUpdater builds a fresh one
     * next time.
     */
    private void disconnectAllSockets() {
        for (Map.Entry<String, WebSocketTokenResponse> entry : socketTokens.entrySet()) {
            disconnectSocket(entry.getValue());
        }
        socketTokens.clear();
        pendingSocket = null;

        getListUpdater().disconnectAll();
        listUpdater = null;
    }

    /**
     * Keys are collected first and removed after the loop, because removing from a HashMap while
     * iterating its entry set throws ConcurrentModificationException. An empty type returns early
     * and leaves pendingSocket alone; otherwise the pending entry is cleared even when it has the
     * same type.
     */
    private void disconnectOtherSockets(String convType) {
        if (StringUtils.isEmpty(convType)) return;
        List<String> clearTargets = new ArrayList<>();
        for (Map.Entry<String, WebSocketTokenResponse> entry : socketTokens.entrySet()) {
            if (!convType.equals(entry.getKey())) {
                disconnectSocket(entry.getValue());
                clearTargets.add(entry.getKey());
            }
        }
        if (CollectionUtils.isNotEmpty(clearTargets)) {
            for (String key : clearTargets) {
                socketTokens.remove(key);
            }
        }
        pendingSocket = null;
    }

    private void disconnectSocket(WebSocketTokenResponse tokenResponse) {
        getListUpdater().disconnect(tokenResponse);
    }

    /**
     * Returns the pending entry only when its type equals convType; an empty type or no pending
     * entry gives null.
     */
    private SocketEntry findPendingSocket(String convType) {
        if (StringUtils.isEmpty(convType)) return null;
        if (pendingSocket == null) return null;
        if (pendingSocket.getConversationType().equals(convType)) {
            return pendingSocket;
        }
        return null;
    }

    private void unregisterReceivers() {
        b.n.a.a_2.b(this).e(notificationReceiver);
    }

    /**
     * The agent goes into SessionManager before AnalyticsUser.identify reads the profile back from
     * it, and the profile broadcast comes last so listeners see the updated stores. A null agent
     * changes nothing.
     */
    private void applyAgentProfile(Context context, Agent agent) {
        if (agent == null) return;
        SessionManager.getInstance().setAgent(agent);
        AssignmentFeatureFlags.getInstance().reset();
        PushSettingsFactory dispatcherFactory = PushSettingsFactory.getInstance();
        dispatcherFactory.getPushProvider(context).updateAgent(context, agent);
        AuthPreferences preferences = AuthPreferences.getInstance(context);
        preferences.setUserId(agent.getUserId());
        AnalyticsUser.identify(context, SessionManager.getInstance().getProfile());
        BroadcastUtils.sendBroadcast(context, "ACTION_AGENT_PROFILE_UPDATED");
    }

    private Handler getHandler() {
        if (handler == null) handler = new Handler();
        return handler;
    }

    /**
     * The manager is created for the "list" namespace. After disconnectAllSockets sets it to null,
     * the next call creates a new one.
     */
    private SocketManager getListUpdater() {
        if (listUpdater == null)
            listUpdater = SocketManager.create(this, "list");
        return listUpdater;
    }

    /**
     * The reply broadcast carries the conversation id, type and filter that were requested, so
     * receivers can match it to their own request; a null argument leaves its extra out. A
     * transport failure broadcasts the same action with no extras and socketToken set to null.
     */
    public void fetchWebSocketToken(Long type, Long id, String restrictBy, Boolean paginate) {
        AgentApi api = getMainApi();
        final Long convType = type;
        final Long convId = id;
        final String convFilter = restrictBy;
        api.getWebSocketToken(getAuthToken(), getAgentId(), type, id, restrictBy, paginate).d0(new ApiCallback<WebSocketTokenResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<WebSocketTokenResponse> call, Throwable throwable) {
                socketToken = null;
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_GOT_WS_TOKEN");
            }

            @Override
            public void f(k.b_2<WebSocketTokenResponse> call,
                          l<WebSocketTokenResponse> response) {
                // Reset first so that a reply failing f() does not leave the previous token
                // visible to receivers.
                socketToken = null;
                if (response.f()) {
                    socketToken = response.a();
                }

                Bundle params = new Bundle();
                if (convId != null) {
                    params.putLong("EXTRA_CONVERSATION_ID", convId);
                }
                if (convType != null) {
                    params.putLong("EXTRA_CONVERSATION_TYPE", convType);
                }
                if (convFilter != null) {
                    params.putString("EXTRA_FILTER_ID", convFilter);
                }
                BroadcastUtils.sendBroadcastWithExtras(HotlineApp.this.getApplicationContext(), "ACTION_GOT_WS_TOKEN", params);
            }

        });
    }

    /**
     * Requests a token for a whole conversation type: bundleId goes into the restrictBy slot,
     * ignoreBundle into paginate, and no conversation id is sent.
     */
    public void fetchWebSocketTokenForType(Long convType, String bundleId, Boolean ignoreBundle) {
        fetchWebSocketToken(convType, null, bundleId, ignoreBundle);
    }

    /**
     * Built once from the shared client. clearApiCache drops it together with apiClient so that
     * both are rebuilt.
     */
    public AgentApi getMainApi() {
        if (mainApi == null) {
            mainApi = getOrCreateApiClient(this).d(AgentApi.class);
        }
        return mainApi;
    }

    /**
     * LOADING emissions are skipped, and the observer removes itself on the first other value. A
     * successful body stores the accounts. A body with isSuccess false broadcasts failure with the
     * server error code. A null emission, an ERROR status or a null body falls through to a
     * failure broadcast without extras.
     */
    public void fetchAccount(String accountId) {
        final LiveData<Resource<AccountsResponse>> liveData = AccountRepository.getInstance(this).fetchAccounts(accountId);
        LiveDataObserver.observe(liveData,
                new Observer<Resource<AccountsResponse>>() {
                    @Override
                    public void onChanged(Resource<AccountsResponse> response) {
                        if (response != null && response.status == Status.LOADING) return;
                        LiveDataObserver.removeObserver(liveData, this);
                        if (response != null && response.status != Status.ERROR) {
                            AccountsResponse resp = response.data;
                            if (resp != null) {
                                if (resp.isSuccess()) {
                                    AccountStore.getInstance().setAccounts(resp.getAccounts());
                                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_ACCOUNT_FETCH_COMPLETED");
                                } else {
                                    String serverError = resp.getErrorCode();
                                    Bundle params = new Bundle();
                                    params.putString("EXTRA_SERVER_ERROR_CODE", serverError);
                                    BroadcastUtils.sendBroadcastWithExtras(HotlineApp.this.getApplicationContext(), "ACTION_ACCOUNT_FETCH_FAILED", params);
                                }
                                return;
                            }
                        }
                        BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_ACCOUNT_FETCH_FAILED");
                    }
                }
        );
    }

    /**
     * On success it stores the counts and broadcasts. A failure is only logged, so filter screens
     * keep whatever counts FilterStore already held.
     */
    public void fetchUnreadCount() {
        AgentApi api = getMainApi();
        api.getUnreadCount(getAuthToken(), getAgentId()).d0(new ApiCallback<UnreadCountResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<UnreadCountResponse> call, Throwable throwable) {
                AppLogger.error("HOTLINE", throwable.toString());
            }

            @Override
            public void f(k.b_2<UnreadCountResponse> call, l<UnreadCountResponse> response) {
                if (response.f() && response.a() != null) {
                    FilterStore.setUnreadCounts(response.a());
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_FILTERS_UNREAD_COUNT_UPDATED");
                } else {
                    // Anything other than a passing response with a body is sent through e, which
                    // only logs.
                    e(call, new Throwable());
                }
            }

        });
    }

    /**
     * A reply without an agent list counts as a failure. The value of b() is wrapped into the
     * Throwable and only logged, so the UserManager list stays as it was.
     */
    public void fetchAgents() {
        AgentApi api = getMainApi();
        api.getAgents(getAuthToken(), getAgentId()).d0(new ApiCallback<AgentsResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<AgentsResponse> call, Throwable throwable) {
                AppLogger.error("HOTLINE", throwable.toString());
            }

            @Override
            public void f(k.b_2<AgentsResponse> call, l<AgentsResponse> response) {
                if (response.f() && response.a() != null && response.a().getAgents() != null) {
                    UserManager.getInstance().setAgents(response.a().getAgents());
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_AGENTS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * ProviderInstaller.installIfNeeded brings the security provider up to date through Google
     * Play services. Both Play services exceptions are logged, and onCreate carries on without it.
     */
    private void installSecurityProvider() {
        if (DeviceUtils.needsProviderInstall()) {
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                AppLogger.error("HOTLINE", e.toString());
            } catch (GooglePlayServicesNotAvailableException e) {
                AppLogger.error("HOTLINE", e.toString());
            }
        }
    }

    /**
     * Unlike most fetches here, a failure clears the channel store and still broadcasts
     * ACTION_CHANNELS_UPDATED, so listeners see an empty list instead of the old channels.
     */
    public void fetchChannels() {
        AgentApi api = getMainApi();
        api.getChannels(getAuthToken(), getAgentId()).d0(new ApiCallback<ChannelsResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<ChannelsResponse> call, Throwable throwable) {
                ChannelStore.getInstance().clear();
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_CHANNELS_UPDATED");
            }

            @Override
            public void f(k.b_2<ChannelsResponse> call, l<ChannelsResponse> response) {
                if (response.f() && response.a() != null) {
                    List<Channel> channels = response.a().getChannels();
                    ChannelStore.getInstance().setChannels(channels);
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_CHANNELS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * Categories are stored in the FaqStore passed in, not in a singleton. A null store returns
     * before any request is made. Apart from view, the boolean arguments are fixed at true.
     */
    public void fetchFaqCategories(String channelId, String locale, boolean view, final FaqStore nsp) {
        if (nsp == null) return;
        AgentApi api = getMainApi();
        api.getFaqCategories(getAuthToken(), getAgentId(), true, view, true, channelId, locale).d0(new ApiCallback<FAQCategoriesResponse>(getApplicationContext()) {
            @Override
            public void e(k.b_2<FAQCategoriesResponse> call, Throwable throwable) {
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_FAQ_CATEGORIES_FAILED");
            }

            @Override
            public void f(k.b_2<FAQCategoriesResponse> call, l<FAQCategoriesResponse> response) {
                if (response.f() && response.a() != null) {
                    nsp.setCategories(response.a().getCategories());
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_FAQ_CATEGORIES_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * The filter list is stored whole on success; a failure is only logged and FilterStore keeps
     * its previous filters.
     */
    public void fetchFilters() {
        AgentApi api = getMainApi();
        api.getFilters(getAuthToken(), getAgentId()).d0(new ApiCallback<List<Filter>>(getApplicationContext()) {

            @Override
            public void e(k.b_2<List<Filter>> call, Throwable throwable) {
                AppLogger.error("HOTLINE", throwable.toString());
            }

            @Override
            public void f(k.b_2<List<Filter>> call, l<List<Filter>> response) {
                if (response.f() && response.a() != null) {
                    FilterStore.setFilters(response.a());
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_FILTERS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * A reply without a group list goes to e and is only logged, leaving GroupStore as it was.
     */
    public void fetchGroups() {
        AgentApi api = getMainApi();
        api.getGroups(getAuthToken(), getAgentId()).d0(new ApiCallback<GroupsResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<GroupsResponse> call, Throwable throwable) {
                AppLogger.error("HOTLINE", throwable.toString());
            }

            @Override
            public void f(k.b_2<GroupsResponse> call, l<GroupsResponse> response) {
                if (response.f() && response.a() != null && response.a().getGroups() != null) {
                    GroupStore.getInstance().setGroups(response.a().getGroups());
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_GROUPS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * When f() passes, a() is handed to the label provider as returned and ACTION_LABELS_UPDATED
     * is broadcast; otherwise the status is logged.
     */
    public void fetchLabels() {
        AgentApi api = getMainApi();
        api.getLabels(getAuthToken(), getAgentId()).d0(new ApiCallback<List<LabelCategory>>(getApplicationContext()) {

            @Override
            public void e(k.b_2<List<LabelCategory>> call, Throwable throwable) {
                AppLogger.error("HOTLINE", throwable.toString());
            }

            @Override
            public void f(k.b_2<List<LabelCategory>> call, l<List<LabelCategory>> response) {
                if (response.f()) {
                    AssignmentLabelProvider.getInstance().setLabels(response.a());
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_LABELS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * A NO_CONTENT status is checked before f(), and it broadcasts
     * ACTION_SETUP_MOBILE_PUSH_SETTINGS instead of saving anything. A passing response with a body
     * saves the settings, and any other reply broadcasts the request failure.
     */
    public void fetchMobilePushSettings() {
        AgentApi api = getMainApi();
        api.getMobilePushSettings(getAuthToken(), getAgentId()).d0(new ApiCallback<MobilePushSettingsReqResp>(getApplicationContext()) {

            @Override
            public void e(k.b_2<MobilePushSettingsReqResp> call, Throwable throwable) {
                BroadcastUtils.sendBroadcast(HotlineApp.this,
                        "ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED");
            }

            @Override
            public void f(k.b_2<MobilePushSettingsReqResp> call, l<MobilePushSettingsReqResp> response) {
                if (response.b() == HttpStatus.NO_CONTENT.getCode()) {
                    BroadcastUtils.sendBroadcast(HotlineApp.this,
                            "ACTION_SETUP_MOBILE_PUSH_SETTINGS");
                } else if (response.f() && response.a() != null) {
                    PushSettingsHelper.getInstance().saveSettings(HotlineApp.this, response.a().getSettings());
                    BroadcastUtils.sendBroadcast(HotlineApp.this,
                            "ACTION_MOBILE_PUSH_SETTINGS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * The failure action is spelled MULTILANG and the success action MULTI_LANG, so receivers must
     * register both strings exactly as written here.
     */
    public void fetchMultilangSettings() {
        AgentApi api = getMainApi();
        api.getMultilangSettings(getAuthToken(), getAgentId()).d0(new ApiCallback<MultilangSettings>(getApplicationContext()) {

            @Override
            public void e(k.b_2<MultilangSettings> call, Throwable throwable) {
                AppLogger.error("HOTLINE", throwable.toString());
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_MULTILANG_SETTINGS_FAILED");
            }

            @Override
            public void f(k.b_2<MultilangSettings> call, l<MultilangSettings> response) {
                if (response.f() && response.a() != null) {
                    MultilangStore.getInstance().setSettings(response.a());
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_MULTI_LANG_SETTINGS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * True for a confirmed token of this type, and also for a pending one of the same type. A type
     * that is still waiting for onSocketConnected therefore already counts as present.
     */
    public boolean hasSocket(String convType) {
        boolean hasToken = socketTokens.containsKey(convType);

        if (!hasToken) {
            if (pendingSocket != null) {
                if (pendingSocket.getConversationType().equals(convType)) {
                    hasToken = true;
                }
            }
        }

        return hasToken;
    }

    /**
     * Drops the sockets of every other type first. If this type is already confirmed nothing more
     * happens. Otherwise it connects right away only when the list manager is already connected,
     * and in either case parks the token as pending for onSocketConnected or reconnectSocket.
     */
    public void addSocket(String convType, WebSocketTokenResponse tokenResponse) {
        disconnectOtherSockets(convType);

        if (!socketTokens.containsKey(convType)) {
            if (getListUpdater().isConnected()) {
                AppLogger.debug("HOTLINE", "Socket Event - Conv type - " + convType);
                getListUpdater().connect(tokenResponse);
            }
            pendingSocket = new SocketEntry(convType, tokenResponse);
        }
    }

    /**
     * Stored login state is cleared only after the server accepts the logout; a failure broadcasts
     * ACTION_USER_LOGGED_OUT_FAILED and leaves the login state in place.
     */
    public void logout() {
        AgentApi api = getMainApi();
        api.logout(getAuthToken(), getAgentId()).d0(
                new ApiCallback<LoginResponse>(getApplicationContext()) {

                    @Override
                    public void e(k.b_2<LoginResponse> call, Throwable throwable) {
                        BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_USER_LOGGED_OUT_FAILED");
                    }

                    @Override
                    public void f(k.b_2<LoginResponse> call,
                                  l<LoginResponse> response) {
                        if (response.f()) {
                            LoginNavigator.clearLoginState(HotlineApp.this);
                            BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_USER_LOGGED_OUT");
                        } else {
                            e(call, new Throwable());
                        }
                    }

                });
    }

    public void notifyConversationFetchCompleted() {
        BroadcastUtils.sendBroadcast(getApplicationContext(), "ACTION_CONVERSATION_FETCH_COMPLETED");
    }

    /**
     * A matching pending entry moves into socketTokens and ACTION_NSP_CONNECTED is sent. A connect
     * for any other type drops that namespace from the list manager and, if something is still
     * pending, runs addSocket for it again. Example: with B pending, a connect for A removes
     * namespace A and then calls addSocket(B, token) to retry.
     */
    public void onSocketConnected(String convType) {
        SocketEntry connectedSocket = findPendingSocket(convType);

        if (connectedSocket != null) {
            socketTokens.put(connectedSocket.getConversationType(), connectedSocket.getSocketResponse());
            pendingSocket = null;
            BroadcastUtils.sendBroadcast(getApplicationContext(), "ACTION_NSP_CONNECTED");
        } else {
            getListUpdater().removeNamespace(convType);
            if (pendingSocket != null) {
                addSocket(pendingSocket.getConversationType(), pendingSocket.getSocketResponse());
            }
        }
    }

    /**
     * Skips the call when either the stored auth token or the push token is empty. The observer
     * removes itself on the first emission, null included, and only a successful response marks
     * the token as registered in AuthPreferences.
     */
    public void registerNotificationToken(String notificationToken) {
        if (!StringUtils.isNotEmpty(getAuthToken()) || !StringUtils.isNotEmpty(notificationToken)) return;

        AppRegistrationToken token = new AppRegistrationToken();
        token.setToken(notificationToken);
        AppRegistrationTokenRequest request = new AppRegistrationTokenRequest();
        request.setAppRegistrationToken(token);
        AgentApi api = getMainApi();
        final LiveData<ApiResponse<GenericResponse>> liveData = api.registerAppToken(
                getAuthToken(),
                getAgentId(),
                request
        );
        LiveDataObserver.observe(liveData,
                new Observer<ApiResponse<GenericResponse>>() {
                    @Override
                    public void onChanged(ApiResponse<GenericResponse> response) {
                        LiveDataObserver.removeObserver(liveData, this);
                        if (response != null && response.isSuccessful()) {
                            AppLogger.debug("HOTLINE", "Notification Registration Successful");
                            AuthPreferences.getInstance(HotlineApp.this.getApplicationContext()).setNotificationRegistered(true);
                        } else {
                            AppLogger.debug("HOTLINE", "Notification Registration Failure");
                        }
                    }
                }
        );
    }

    /**
     * Both are rebuilt lazily on their next use, from the base URL stored at that moment.
     */
    public void clearApiCache() {
        mainApi = null;
        apiClient = null;
    }

    /**
     * Appends the unsent message to the held conversation so it appears in that list straight
     * away. The list is replaced by a new ArrayList when isEmpty reports it empty. Nothing happens
     * when the holder has no conversation, and sentMessageRef must be non-null.
     */
    public void addMessageToQueue(Message pendingMessage, ConversationHolder sentMessageRef) {
        ConversationResponse conversationToUpdate = sentMessageRef.getConversationResponse();
        if (conversationToUpdate != null && conversationToUpdate.getConversation() != null) {
            if (CollectionUtils.isEmpty(conversationToUpdate.getConversation().getMessages())) {
                conversationToUpdate.getConversation().setMessages(new ArrayList<Message>());
            }
            conversationToUpdate.getConversation().getMessages().add(pendingMessage);
            BroadcastUtils.sendBroadcast(getApplicationContext(), "ACTION_MESSAGE_ADDED_TO_QUEUE");
        }
    }

    /**
     * No connection or a null domain broadcasts failure without a request. Otherwise the request
     * goes to that domain's URL through createApi. A body with isSuccess false adds the server
     * error code to the failure broadcast.
     */
    public void resetPassword(Domain domain, String email) {
        if (!NetworkUtils.isConnected(this) || domain == null) {
            BroadcastUtils.sendBroadcast(getApplicationContext(), "ACTION_PASSWORD_RESET_FAILED");
            return;
        }

        AuthApi api = createApi(domain.getUrl());
        api.resetPassword(email).d0(new ApiCallback<ResetPasswordResponse>(this.getApplicationContext()) {
            @Override
            public void e(k.b_2<ResetPasswordResponse> call, Throwable t) {
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_PASSWORD_RESET_FAILED");
            }

            @Override
            public void f(k.b_2<ResetPasswordResponse> call,
                          l<ResetPasswordResponse> response) {
                if (response.f() && response.a() != null) {
                    if (response.a().isSuccess()) {
                        BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_PASSWORD_RESET_SUCCESSFUL");
                    } else {
                        Bundle extras = new Bundle();
                        String error = response.a().getErrorCode();
                        extras.putString("EXTRA_SERVER_ERROR_CODE", error);
                        BroadcastUtils.sendBroadcastWithExtras(HotlineApp.this.getApplicationContext(), "ACTION_PASSWORD_RESET_FAILED", extras);
                    }
                } else {
                    e(call, new Throwable());
                }
            }

        });
    }

    /**
     * The single conversation id is sent as a one-element list of strings; the result is handled
     * by genericCallback.
     */
    public void assignAgent(long conversationId, long assigneeId, boolean isEditAction) {
        AgentAssignmentRequest assignment = new AgentAssignmentRequest();
        assignment.setAssigneeId(assigneeId);
        assignment.setEditAction(isEditAction);
        List<String> conversationIds = new ArrayList<>();
        conversationIds.add(String.valueOf(conversationId));
        assignment.setConversationIds(conversationIds);

        getMainApi().assignAgent(
                getAuthToken(),
                getAgentId(),
                assignment
        ).d0(genericCallback);
    }

    /**
     * An empty locale name is sent as the literal "undefined" rather than skipping the request.
     */
    public void fetchResolvedLocale(String localeName) {
        if (StringUtils.isEmpty(localeName)) localeName = "undefined";
        final String requestedLocale = localeName;
        getMainApi().resolveLocale(
                getAuthToken(),
                getAgentId(),
                requestedLocale
        ).d0(new ApiCallback<ResolveLocaleResponse>(getApplicationContext()) {
            @Override
            public void e(k.b_2<ResolveLocaleResponse> call, Throwable t) {
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(),
                        "ACTION_RESOLVE_LOCALE_FAILED");
            }

            @Override
            public void f(k.b_2<ResolveLocaleResponse> call,
                          l<ResolveLocaleResponse> response) {
                if (response.f() && response.a() != null) {
                    resolvedLocale = response.a();
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_RESOLVE_LOCALE_COMPLETED");
                } else {
                    e(call, new Throwable());
                }
            }

        });
    }

    /**
     * Same one-element id list as assignAgent; the outcome goes through genericCallback.
     */
    public void assignGroup(long conversationId, long groupId) {
        AgentApi api = getMainApi();

        GroupAssignmentRequest assignment = new GroupAssignmentRequest();
        assignment.setGroupId(groupId);
        List<String> conversationIds = new ArrayList<>();
        conversationIds.add(String.valueOf(conversationId));
        assignment.setConversationIds(conversationIds);

        api.assignGroup(getAuthToken(), getAgentId(), assignment).d0(
                genericCallback);
    }

    /**
     * The last activity time in AuthPreferences moves only when f() passes, so a failed send
     * leaves the previous timestamp.
     */
    public void sendAgentActivity() {
        AgentApi api = getMainApi();

        api.sendAgentActivity(getAuthToken(), getAgentId()).d0(new ApiCallback<GenericResponse>(getApplicationContext()) {
            @Override
            public void e(k.b_2<GenericResponse> call, Throwable t) {
                AppLogger.errorWithCause("HOTLINE", "Failed to send agent activity", t);
            }

            @Override
            public void f(k.b_2<GenericResponse> call, l<GenericResponse> response) {
                if (response.f()) {
                    AuthPreferences.getInstance(HotlineApp.this.getApplicationContext()).updateLastActivityTime();
                    AppLogger.info("HOTLINE", "Sent agent activity");
                } else {
                    AppLogger.error("HOTLINE", "Failed to send agent activity");
                }
            }

        });
    }

    /**
     * The request copies several message fields and also carries the whole message, addressed to
     * its single conversation id. The comment below explains the endpoint choice.
     * SendMessageCallback then updates the list held by sentMessageRef.
     */
    public void sendMessage(Message message, ConversationHolder sentMessageRef) {
        AgentApi api = getMainApi();

        SendMessageRequest request = new SendMessageRequest();
        request.setCreatedMillis(message.getCreatedMillis());
        request.setParts(message.getParts());
        request.setReplyParts(message.getReplyParts());
        request.setUserType(message.getUserType());
        request.setChannelId(message.getChannelId());
        request.setMessage(message);
        List<String> conversationIds = new ArrayList<>();
        conversationIds.add(String.valueOf(message.getConversationId()));
        request.setConversationIds(conversationIds);

        k.b_2<SendMessageRespose> call;
        // Private notes go to a separate endpoint
        if (message.getMessageType() == MessageBubbleHelper.MessageType.PRIVATE_NOTE.getType()) {
            call = api.sendPrivateNote(getAuthToken(), getAgentId(), request);
        } else {
            call = api.sendMessage(getAuthToken(), getAgentId(), request);
        }

        call.d0(new SendMessageCallback(getApplicationContext(), sentMessageRef));
    }

    /**
     * Once the server accepts the request, the settings that were sent are saved, not the returned
     * body. A failure stores nothing locally and broadcasts
     * ACTION_MOBILE_PUSH_SETTINGS_SAVE_FAILED.
     */
    public void saveMobilePushSettings(MobilePushSettings settings) {
        AgentApi api = getMainApi();

        MobilePushSettingsReqResp request = new MobilePushSettingsReqResp();
        request.setSettings(settings);

        api.saveMobilePushSettings(getAuthToken(), getAgentId(), request).d0(
                new ApiCallback<MobilePushSettingsReqResp>(getApplicationContext()) {

                    @Override
                    public void e(k.b_2<MobilePushSettingsReqResp> call, Throwable throwable) {
                        BroadcastUtils.sendBroadcast(HotlineApp.this,
                                "ACTION_MOBILE_PUSH_SETTINGS_SAVE_FAILED");
                    }

                    @Override
                    public void f(k.b_2<MobilePushSettingsReqResp> call,
                                  l<MobilePushSettingsReqResp> response) {
                        if (response.f() && response.a() != null) {
                            PushSettingsHelper.getInstance().saveSettings(HotlineApp.this, settings);
                            BroadcastUtils.sendBroadcast(HotlineApp.this,
                                    "ACTION_MOBILE_PUSH_SETTINGS_SAVED");
                        } else {
                            e(call, new Throwable(String.valueOf(response.b())));
                        }
                    }

                });
    }

    /**
     * Resets the session fields and every listed store, then tears down the sockets last. The
     * teardown also clears the pending token and discards the list manager. No list update
     * broadcast is sent for the cleared cache.
     */
    public void clearSession() {
        conversationsCache = null;
        currentUser = null;
        userEvents = null;
        socketToken = null;
        resolvedLocale = null;
        SessionManager.getInstance().clear();
        AccountStore.getInstance().clear();
        UserManager.getInstance().clear();
        GroupStore.getInstance().clear();
        ChannelStore.getInstance().clear();
        ResponseTemplateStore.getInstance().clear();
        MultilangStore.getInstance().clear();
        AgentStatusStore.getInstance().clear();
        ConversationStateStore.getInstance().clear();
        RepositoryCache.clear();
        FaqStore.getInstance().clear();

        disconnectAllSockets();
    }

    /**
     * f() is not checked. Any body whose isSuccess is true marks the current agent as having read
     * the conversation, using the current time as the read time.
     */
    public void setReadReceipt(long conversationId, long agentId, long messageId) {
        AgentApi api = getMainApi();

        api.setReadReceipt(
                getAuthToken(),
                getAgentId(),
                conversationId,
                agentId,
                messageId
        ).d0(new ApiCallback<GenericResponse>(getApplicationContext()) {
            @Override
            public void e(k.b_2<GenericResponse> call, Throwable t) {
                AppLogger.error("HOTLINE", t.toString());
            }

            @Override
            public void f(k.b_2<GenericResponse> call, l<GenericResponse> response) {
                if (response.a() != null) {
                    boolean success = response.a().isSuccess();
                    AppLogger.debug("HOTLINE", "Set read receipt status - " + success);
                    if (success) {
                        HotlineApp.this.addAgentToConversation(conversationId, System.currentTimeMillis());
                    }
                }
            }

        });
    }

    /**
     * Same guards and one-shot observer as registerNotificationToken, but the outcome is only
     * logged and the registered flag in AuthPreferences is left untouched.
     */
    public void unregisterNotificationToken(String notificationToken) {
        if (!StringUtils.isNotEmpty(getAuthToken()) || !StringUtils.isNotEmpty(notificationToken)) return;

        AppRegistrationToken token = new AppRegistrationToken();
        token.setToken(notificationToken);
        AppRegistrationTokenRequest request = new AppRegistrationTokenRequest();
        request.setAppRegistrationToken(token);
        AgentApi api = getMainApi();
        final LiveData<ApiResponse<GenericResponse>> liveData = api.deregisterAppToken(
                getAuthToken(),
                getAgentId(),
                request
        );
        LiveDataObserver.observe(liveData,
                new Observer<ApiResponse<GenericResponse>>() {
                    @Override
                    public void onChanged(ApiResponse<GenericResponse> response) {
                        LiveDataObserver.removeObserver(liveData, this);
                        if (response != null && response.isSuccessful()) {
                            AppLogger.debug("HOTLINE", "Notification de-registration successful");
                        } else {
                            AppLogger.debug("HOTLINE", "Notification de-registration failure");
                        }
                    }
                }
        );
    }

    /**
     * An empty url falls back to the stored base URL. The result is built through
     * PushSettingsFactory, and apiClient and mainApi are not touched.
     */
    private AuthApi createApi(String url) {
        String baseUrl = url;
        if (StringUtils.isEmpty(baseUrl)) {
            baseUrl = AccountSyncer.getBaseUrl(this);
        }
        PushSettingsFactory dispatcherFactory = PushSettingsFactory.getInstance();
        return dispatcherFactory.getRetrofit(baseUrl).d(AuthApi.class);
    }

    /**
     * Retries the pending token, if there is one, then schedules a list refresh ten seconds later.
     */
    public void reconnectSocket() {
        if (pendingSocket != null) {
            addSocket(pendingSocket.getConversationType(), pendingSocket.getSocketResponse());
        }
        scheduleListRefresh();
    }

    /**
     * The foreground listener sends a session refresh two seconds after the app comes to the
     * foreground, and only when an auth token is stored. registerReceivers runs before
     * PushTokenManager.refreshToken, so the receiver is in place before a new token's broadcast
     * can arrive.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        applicationRepository = ApplicationRepository.getInstance(this);
        ProcessLifecycleOwner.get().getLifecycle().a(applicationRepository.createLifecycleObserver(
                new ApplicationRepository.ForegroundListener() {
                    @Override
                    public void onAppForegrounded() {
                        if (StringUtils.isEmpty(HotlineApp.this.getAuthToken())) return;
                        // The delay is posted on a new Handler bound to the thread that calls
                        // onAppForegrounded.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        BroadcastUtils.sendSessionRefresh(HotlineApp.this.getApplicationContext());
                                    }
                                },
                                2000L
                        );
                    }
                }
        ));

        registerReceivers();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        installSecurityProvider();
        PushSettingsFactory dispatcherFactory = PushSettingsFactory.getInstance();
        dispatcherFactory.initialize(this);
        dispatcherFactory.preload(this);
        PushTokenManager.getInstance(this).refreshToken();
        AppStartup.initialize(getApplicationContext());
    }

    /**
     * Android calls onTerminate only in emulated process environments, so on devices the receiver
     * normally stays registered for the life of the process.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterReceivers();
    }

    /**
     * Removing the earlier post first means repeated calls restart a single 120000 ms countdown
     * instead of adding more timeouts.
     */
    public void scheduleIdleTimeout() {
        getDelayHandler().removeCallbacks(idleTimeoutTask);
        int timeout = 2 * 60 * 1000; // 2 minutes

        getDelayHandler().postDelayed(idleTimeoutTask, timeout);
    }

    /**
     * Cancels a pending timeout so that the sockets survive; it has no effect once the task has
     * already run.
     */
    public void cancelIdleTimeout() {
        getDelayHandler().removeCallbacks(idleTimeoutTask);
    }

    /**
     * Same restart pattern as the idle timeout: each call moves the single refresh to 10000 ms
     * from now.
     */
    public void scheduleListRefresh() {
        getHandler().removeCallbacks(listRefreshTask);
        int refreshInterval = 10 * 1000;
        getHandler().postDelayed(listRefreshTask, refreshInterval);
    }

    /**
     * The device id from ScreenUtils is attached to the credentials before the domain walk starts.
     */
    public void loginWithCredentials(String email, String password) {
        MobileLogin login = new MobileLogin();
        login.setEmail(email);
        login.setPassword(password);
        String uuid = ScreenUtils.getDeviceId(getApplicationContext());
        login.setDeviceId(uuid);
        MobileLoginRequest request = new MobileLoginRequest();
        request.setMobileLogin(login);

        loginWithDomains(request);
    }

    /**
     * Finds the conversation by id and adds the current agent's user id to its readByIds only when
     * the first message was created at or before the read time. Example: first message at 1000
     * with read time 1500 adds the id; read time 900 returns. A missing cache, conversation,
     * messages or agent also returns without a broadcast.
     */
    public void addAgentToConversation(long conversationId, long readTimeMillis) {
        if (conversationsCache == null || CollectionUtils.isEmpty(conversationsCache.getConversations())) return;
        Conversation conversation = null;
        List<Conversation> conversations = conversationsCache.getConversations();
        for (int i = 0; i < conversations.size(); i++) {
            Conversation loppedConv = conversations.get(i);
            if (loppedConv.getConversationId() == conversationId) {
                conversation = loppedConv;
                break;
            }
        }
        if (conversation == null || CollectionUtils.isEmpty(conversation.getMessages())) return;
        Message firstMessage = conversation.getMessages().get(0);
        if (firstMessage.getCreatedMillis() > readTimeMillis) return;
        Agent currentAgent = SessionManager.getInstance().getCurrentAgent();
        if (currentAgent == null) return;
        conversation.getReadByIds().add(Long.valueOf(currentAgent.getUserId()));
        notifyConversationListUpdated(getApplicationContext());
    }

    /**
     * Two paths: when an agent alias is stored, the profile comes from AccountRepository;
     * otherwise it comes from the user info endpoint. Both finish in applyAgentProfile, and every
     * failure is only logged.
     */
    public void fetchUserInfo() {
        if (!StringUtils.isEmpty(AuthPreferences.getInstance(getApplicationContext()).getAgentAlias())) {
            final LiveData<Resource<Agent>> liveData = AccountRepository.getInstance(getApplicationContext()).fetchAgent();
            LiveDataObserver.observe(liveData,
                    new Observer<Resource<Agent>>() {
                        @Override
                        public void onChanged(Resource<Agent> response) {
                            // LOADING and null emissions are skipped without removing the
                            // observer, so it waits for a final value.
                            if (response == null || response.status == Status.LOADING) return;
                            LiveDataObserver.removeObserver(liveData, this);
                            if (response.status == Status.ERROR || response.data == null) {
                                AppLogger.error("HOTLINE", "User info error response or empty response");
                                return;
                            }
                            HotlineApp.this.applyAgentProfile(HotlineApp.this.getApplicationContext(), response.data);
                        }
                    }
            );
            return;
        }

        AgentApi api = getMainApi();
        api.getUserInfo(
                getAuthToken(),
                getAgentId()
        ).d0(new ApiCallback<UserInfoV3Response>(getApplicationContext()) {

            @Override
            public void e(k.b_2<UserInfoV3Response> call, Throwable throwable) {
                AppLogger.error("HOTLINE", throwable.toString());
            }

            @Override
            public void f(k.b_2<UserInfoV3Response> call, l<UserInfoV3Response> response) {
                UserInfoV3Response userInfoResponse = response.a();
                // A failing response or a missing body both go through e and are only logged.
                if (!response.f() || userInfoResponse == null) {
                    e(call, new Throwable());
                    return;
                }

                Agent agent = null;

                // Prefer the agent matching the logged-in id, else the first one
                if (CollectionUtils.isNotEmpty(userInfoResponse.getAgents())) {
                    for (Agent candidate : userInfoResponse.getAgents()) {
                        if (candidate != null && candidate.getId() == HotlineApp.this.getAgentId().longValue()) {
                            agent = candidate;
                            break;
                        }
                    }
                    if (agent == null) {
                        agent = userInfoResponse.getAgents().get(0);
                    }
                }

                // An empty or missing agent list leaves agent null, so nothing is applied.
                if (agent == null) {
                    e(call, new Throwable());
                    return;
                }

                HotlineApp.this.applyAgentProfile(HotlineApp.this.getApplicationContext(), agent);
            }

        });
    }

    /**
     * The resolved status goes to the resolve endpoint and any other status to the status update
     * endpoint, both with notifyUser set to true and handled by genericCallback.
     */
    public void resolveConversation(long conversationId, int statusId) {
        AgentApi api = getMainApi();
        ResolveConversationRequest request = new ResolveConversationRequest();
        request.setStatus(statusId);
        request.setNotifyUser(true);
        List<String> conversationIds = new ArrayList<>();
        conversationIds.add(String.valueOf(conversationId));
        request.setConversationIds(conversationIds);

        if (Conversation.CONVERSATION_STATUS.RESOLVED.getStatus() == statusId) {
            api.resolveConversation(getAuthToken(), getAgentId(), request).d0(
                    genericCallback);
        } else {
            api.updateConversationStatus(getAuthToken(), getAgentId(), request).d0(
                    genericCallback);
        }
    }

    /**
     * isAssignedToMe is TRUE only for the assigned-to-me filter and null otherwise. A forced
     * request or a change of filter drops the cache before the call. start 0 replaces the cache
     * with the new page, and later pages are appended onto it.
     */
    public void fetchConversations(Long filterId, final String channelId, final int start, int limit, boolean request) {
        AgentApi api = getMainApi();
        Boolean isAssignedToMe = null;
        if (filterId != null) {
            isAssignedToMe = filterId.equals(Long.valueOf(FilterStore.FilterType.ASSIGNED_TO_ME.getType())) ? Boolean.TRUE : null;
        }

        // Drop the cache on a forced refresh or when the filter changed
        if (request) {
            conversationsCache = null;
        } else {
            if (conversationsCache != null && filterId != null && filterId.longValue() != conversationsCache.getFilterId()) {
                conversationsCache = null;
            }
        }

        // With nothing cached the window starts at 1 with no end; when a cached page has PageInfo,
        // both bounds come from it, so later pages keep the same window.
        Long startTimeInSec = 1L;
        Long endTimeInSec = null;

        if (conversationsCache != null && conversationsCache.getPageInfo() != null) {
            startTimeInSec = conversationsCache.getPageInfo().getStartTime();
        }

        if (conversationsCache != null && conversationsCache.getPageInfo() != null) {
            endTimeInSec = conversationsCache.getPageInfo().getEndTime();
        }

        k.b_2<ConversationsResponse> call = api.getConversations(
                getAuthToken(),
                getAgentId(),
                filterId,
                start,
                limit,
                true,
                isAssignedToMe,
                channelId,
                startTimeInSec,
                endTimeInSec);

        call.d0(new ApiCallback<ConversationsResponse>(getApplicationContext()) {
            @Override
            public void f(k.b_2<ConversationsResponse> call,
                          l<ConversationsResponse> response) {
                if (response.f()) {
                    // The cached list object itself is extended: 20 cached plus 20 new gives 40
                    // entries, which are then sorted and stored with the new response.
                    if (start != 0 && conversationsCache != null && response.a() != null) {
                        // Merge conversations
                        List<Conversation> latestConversations = response.a().getConversations();
                        List<Conversation> cachedConversations = conversationsCache.getConversations();
                        cachedConversations.addAll(latestConversations);
                        response.a().setConversations(cachedConversations);
                    }
                    if (response.a() != null) {
                        ConversationUtils.sortConversations(response.a().getConversations());
                    }
                    // Replaced even when a() is null, which leaves no cached list.
                    conversationsCache = response.a();
                    if (filterId != null && conversationsCache != null) {
                        conversationsCache.setFilterId(filterId);
                    }
                } else if (conversationsCache != null && filterId != null) {
                    if (filterId.longValue() != conversationsCache.getFilterId()) {
                        conversationsCache = null;
                    }
                }
                notifyConversationListUpdated(HotlineApp.this.getApplicationContext());
            }

            @Override
            public void e(k.b_2<ConversationsResponse> call, Throwable tr) {
                // Same rule on a transport failure; the list update broadcast still goes out, so
                // the list screen can stop waiting.
                if (conversationsCache != null && filterId != null &&
                        filterId.longValue() != conversationsCache.getFilterId()) {
                    conversationsCache = null;
                }
                notifyConversationListUpdated(HotlineApp.this.getApplicationContext());
            }
        });
    }

    /**
     * Uses the same body rule as genericCallback, but a success broadcasts ACTION_LABELS_UPDATED.
     */
    public void updateLabels(long conversationId,
                             long selectedLabelId,
                             long labelGroupId,
                             long userId) {
        AgentApi api = getMainApi();
        api.updateLabels(
                getAuthToken(),
                getAgentId(),
                conversationId,
                selectedLabelId,
                labelGroupId,
                userId
        ).d0(new ApiCallback<GenericResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<GenericResponse> call, Throwable t) {
                AppLogger.error("HOTLINE", t.toString());
            }

            @Override
            public void f(k.b_2<GenericResponse> call,
                          l<GenericResponse> response) {
                if (response.f()) {
                    if (response.a() != null && !response.a().isSuccess()) {
                        e(call, new Throwable(response.a().getMessage()));
                    } else {
                        BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_LABELS_UPDATED");
                    }
                } else {
                    e(call, new Throwable("response failure"));
                }
            }

        });
    }

    /**
     * On a FORBIDDEN status with an error body, the body is parsed; an RBAC forbidden code
     * broadcasts ACTION_CONVERSATION_PERMISSION_REQUIRED and returns before sentMessageRef hears
     * anything. Parse errors are reported and the method carries on with the normal path.
     */
    public void fetchConversation(final long conversationId, final Long type, final ConversationHolder sentMessageRef) {
        AgentApi api = getMainApi();
        // The message page size from DomainStore is narrowed to int for the request.
        api.getConversation(
                getAuthToken(),
                getAgentId(),
                conversationId,
                (int) DomainStore.getMessagePageSize(),
                type
        ).d0(new ApiCallback<ConversationResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<ConversationResponse> call, Throwable tr) {
                // hasConversationType tells the holder whether a conversation type was part of the
                // request.
                sentMessageRef.onConversationFailure(hasConversationType());
                HotlineApp.this.notifyConversationFetchCompleted();
            }

            @Override
            public void f(k.b_2<ConversationResponse> call, l<ConversationResponse> response) {
                Bundle bundle = new Bundle();
                bundle.putLong("EXTRA_CONVERSATION_ID", conversationId);

                if (response != null && response.b() == HttpStatus.FORBIDDEN.getCode() &&
                        response.d() != null) {
                    try {
                        ConversationResponse errorResponse = JsonParserProvider.getInstance()
                                .i(response.d().u(), ConversationResponse.class);
                        if (errorResponse != null &&
                                ErrorCode.getErrorCode(errorResponse.getErrorCode()) == ErrorCode.ERROR_RBAC_FORBIDDEN) {
                            BroadcastUtils.sendBroadcastWithExtras(HotlineApp.this.getApplicationContext(),
                                    "ACTION_CONVERSATION_PERMISSION_REQUIRED", bundle);
                            return;
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                }

                // Append messages still waiting to be sent
                Map<String, Message> pendingMessages = MessageRepository.getInstance(HotlineApp.this.getApplicationContext())
                        .getPendingMessages(conversationId);
                // Pending messages are added after the server's messages in map order, with no
                // sorting.
                if (response != null && response.a() != null && CollectionUtils.isNotEmptyMap(pendingMessages)) {
                    for (Map.Entry<String, Message> entry : pendingMessages.entrySet()) {
                        if (response.a() != null && response.a().getConversation() != null) {
                            response.a().getConversation().getMessages().add(entry.getValue());
                        }
                    }
                }

                // The holder receives the raw response even when the status is not a success.
                sentMessageRef.onConversationResponse(response, hasConversationType());

                // A NO_CONTENT reply sends its own broadcast with the conversation id in place of
                // the usual fetch-completed broadcast.
                if (response != null && response.b() == HttpStatus.NO_CONTENT.getCode()) {
                    BroadcastUtils.sendBroadcastWithExtras(HotlineApp.this.getApplicationContext(),
                            "ACTION_CONVERSATION_NO_CONTENT_RECEIVED", bundle);
                } else {
                    HotlineApp.this.notifyConversationFetchCompleted();
                }
            }

            // True when the caller passed a conversation type.
            private boolean hasConversationType() {
                return type != null;
            }

        });
    }

    /**
     * Runs AgentUpdateTask off the main thread, using the application context.
     */
    public void updateConversationUser(Conversation conv, User agent) {
        new AgentUpdateTask(getApplicationContext(), conv, agent).execute();
    }

    /**
     * Only a passing response carrying a conversation is merged through notifyMessageUpdated;
     * anything else broadcasts ACTION_REAL_TIME_MESSAGES_UPDATE_FAILED.
     */
    public void fetchRealTimeMessages(long conversationId,
                                      long agentId,
                                      final ConversationHolder sentMessageRef) {
        AgentApi api = getMainApi();
        api.getRealTimeMessages(
                getAuthToken(),
                getAgentId(),
                conversationId,
                agentId
        ).d0(new ApiCallback<ConversationResponse>(getApplicationContext()) {

            @Override
            public void e(k.b_2<ConversationResponse> call, Throwable tr) {
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(),
                        "ACTION_REAL_TIME_MESSAGES_UPDATE_FAILED");
            }

            @Override
            public void f(k.b_2<ConversationResponse> call, l<ConversationResponse> response) {
                if (response.f() && response.a() != null && response.a().getConversation() != null) {
                    Conversation remoteConversation = response.a().getConversation();
                    notifyMessageUpdated(HotlineApp.this.getApplicationContext(), remoteConversation, sentMessageRef);
                } else {
                    e(call, new Throwable());
                }
            }

        });
    }

    /**
     * currentUser is cleared first, so readers see null until the new profile arrives or the
     * update-failed broadcast goes out.
     */
    public void fetchUserProfile(String cuid) {
        currentUser = null;
        AgentApi api = getMainApi();
        api.getUserProfile(
                getAuthToken(),
                getAgentId(),
                cuid
        ).d0(new ApiCallback<User>(getApplicationContext()) {

            @Override
            public void e(k.b_2<User> call, Throwable t) {
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_USER_PROFILE_DETAILS_UPDATE_FAILED");
                AppLogger.error("HOTLINE", t.toString());
            }

            @Override
            public void f(k.b_2<User> call, l<User> response) {
                if (response.f() && response.a() != null) {
                    currentUser = response.a();
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_USER_PROFILE_DETAILS_UPDATED");
                } else {
                    e(call, new Throwable(String.valueOf(response.b())));
                }
            }

        });
    }

    /**
     * userEvents is cleared first. The id is sent as a string together with the caller's PageInfo.
     */
    public void fetchUserEvents(long id, PageInfo pageInfo) {
        userEvents = null;
        AgentApi api = getMainApi();
        UserEventsRequest request = new UserEventsRequest();
        request.setUserId(String.valueOf(id));
        request.setPageInfo(pageInfo);

        api.getUserEvents(
                getAuthToken(),
                getAgentId(),
                request
        ).d0(new ApiCallback<List<UserEvent>>(getApplicationContext()) {

            @Override
            public void e(k.b_2<List<UserEvent>> call, Throwable t) {
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_USER_ACTIVITY_REQUEST_FAILED");
            }

            @Override
            public void f(k.b_2<List<UserEvent>> call, l<List<UserEvent>> response) {
                if (response.f() && response.a() != null) {
                    userEvents = response.a();
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_USER_ACTIVITY_REQUEST_COMPLETED");
                } else {
                    e(call, new Throwable("" + response.b()));
                }
            }

        });
    }

    public ImageFragment uploadImage(ImageFragment fragment) {

        String userId = "NameParameter";
        String partName = "PartFileNameParameter";
        String attachmentObjectName = "image";

        w.b_2 imagePart = null;

        if (StringUtils.isNotEmpty(fragment.getContent())) {
            File file = FileUtils.getFile(fragment.getContent());
            String mimeType = fragment.getContentType();
            imagePart = w.b_2.c(attachmentObjectName, partName,
                    b0.c(v.d(
                            StringUtils.isEmpty(mimeType) ?
                                    "image/*" : mimeType), file));
        }

        try {
            AgentApi api = getMainApi();

            // Synchronous upload
            l<UploaderResponse> response = api.uploadImage(getAuthToken(),
                    getAgentId(),
                    userId,
                    imagePart
            ).b();

            if (!response.f() || response.a() == null) {
                return null;
            }

            ImageFragment uploadedFragment = response.a().getImageFragment();

            if (uploadedFragment != null) {
                if (StringUtils.areEqual(uploadedFragment.getContentType(), "image/*")) {
                    String fullyQualifiedUrl = uploadedFragment.getContent();
                    String path = FileUtils.getLocalPath(fullyQualifiedUrl);
                    uploadedFragment.setContent(path);
                }

                return uploadedFragment;
            }
        } catch (Exception e) {
            AppLogger.error("HOTLINE", e.toString());
        }

        return null;
    }

    /**
     * Only requests a socket token for this id; receivers get the id back in the
     * ACTION_GOT_WS_TOKEN extras.
     */
    public void fetchConversationById(long conversationId) {
        fetchWebSocketToken(null, conversationId, null, null);
    }

    /**
     * Pairs a conversation type with its token while addSocket waits for onSocketConnected.
     */
    private class SocketEntry {
        private String conversationType;
        private WebSocketTokenResponse socketResponse;

        public SocketEntry(String convType, WebSocketTokenResponse resp) {
            conversationType = convType;
            socketResponse = resp;
        }

        public String getConversationType() {
            return conversationType;
        }

        public WebSocketTokenResponse getSocketResponse() {
            return socketResponse;
        }
    }

    /**
     * Only a passing response whose body has isSuccess true updates the held message list and
     * broadcasts ACTION_MESSAGE_SENT. A holder without a conversation gets no broadcast, and
     * failures are only logged.
     */
    private class SendMessageCallback
            extends ApiCallback<SendMessageRespose> {

        private ConversationHolder sentMessageRef;

        public SendMessageCallback(Context context,
                                   ConversationHolder sentMessageRef) {
            super(context);
            this.sentMessageRef = sentMessageRef;
        }

        @Override
        public void e(k.b_2<SendMessageRespose> call, Throwable t) {
            AppLogger.error("HOTLINE", "Send Message Error - " + t.toString());
        }

        @Override
        public void f(k.b_2<SendMessageRespose> call,
                      l<SendMessageRespose> response) {
            if (response.f() && response.a() != null && response.a().isSuccess()) {
                Message message = response.a().getMessage();
                ConversationResponse localConversation =
                        sentMessageRef != null ? sentMessageRef.getConversationResponse() : null;
                if (localConversation != null && localConversation.getConversation() != null) {
                    MessageBubbleHelper.updateSentMessage(localConversation.getConversation().getMessages(), message);
                    BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_MESSAGE_SENT");
                }
            } else {
                e(call, new Throwable());
            }
        }

    }

    // Tries each configured domain in turn until a login succeeds
    private class LoginCallback extends ApiCallback<MobileLoginResponse> {
        private final MobileLoginRequest loginRequest;
        private final List<Domain> domains;
        /**
         * Position in domains of the domain this attempt was sent to; each retry gets a new
         * callback holding the next index.
         */
        private final int domainIndex;

        public LoginCallback(MobileLoginRequest request, List<Domain> domains, int index) {
            super(HotlineApp.this);

            this.loginRequest = request;
            this.domains = domains;
            this.domainIndex = index;
        }

        @Override
        public void e(k.b_2<MobileLoginResponse> call, Throwable throwable) {
            handleLoginResult(throwable);
        }

        @Override
        public void f(k.b_2<MobileLoginResponse> call, l<MobileLoginResponse> response) {
            // The body is passed on as is; a null body is turned into a Throwable in
            // handleLoginResult.
            final Object result = response.a();
            handleLoginResult(result);
        }

        /**
         * Both callbacks end here. Success saves that domain's URL and region, stores the auth
         * headers and broadcasts. A deactivated user stops the walk at once. Otherwise the next
         * domain is tried: with three domains, a failure at index 1 moves to 2, and a failure at 2
         * broadcasts failure with that reply's error code.
         */
        private void handleLoginResult(Object result) {
            if (result == null) {
                result = new Throwable();
            }
            final Domain domain = domains.get(domainIndex);
            // A Throwable result gives a null resp, so the failure broadcast then carries no
            // server error code.
            MobileLoginResponse resp = result instanceof MobileLoginResponse ?
                    (MobileLoginResponse) result : null;
            boolean userLoggedIn = resp != null && resp.isSuccess() && resp.getLoginData() != null;

            if (userLoggedIn) {
                AccountSyncer.saveDomain(HotlineApp.this, domain.getUrl(), domain.getRegion());
                HashMap<String, String> headers = resp.getLoginData().getHeaders();
                AccountStore.getInstance().saveAuthHeaders(HotlineApp.this.getApplicationContext(), headers);
                BroadcastUtils.sendBroadcast(HotlineApp.this.getApplicationContext(), "ACTION_LOGIN_ATTEMPT_SUCCESSFUL");
            } else {
                Bundle extras = new Bundle();
                ErrorCode errorCode = null;
                if (resp != null) {
                    String error = resp.getErrorCode();
                    extras.putString("EXTRA_SERVER_ERROR_CODE", error);
                    errorCode = ErrorCode.getErrorCode(error);

                }
                if (errorCode == ErrorCode.ERROR_LOGIN_USER_DEACTIVATED) {
                    BroadcastUtils.sendBroadcastWithExtras(HotlineApp.this.getApplicationContext(), "ACTION_LOGIN_ATTEMPT_FAILED", extras);
                } else if (CollectionUtils.size(domains) > domainIndex + 1) {
                    int nextDomainIndex = domainIndex + 1;
                    final Domain nextDomain = domains.get(nextDomainIndex);
                    AuthApi api = createApi(nextDomain.getUrl());
                    api.login(loginRequest).d0(
                            new LoginCallback(loginRequest, domains, nextDomainIndex));
                } else {
                    BroadcastUtils.sendBroadcastWithExtras(HotlineApp.this.getApplicationContext(), "ACTION_LOGIN_ATTEMPT_FAILED", extras);
                }
            }
        }
    }

    /**
     * Edits the static cache off the main thread and broadcasts on the main thread only when
     * something changed. The context is held weakly so that the task does not keep it alive after
     * it ends.
     */
    public static class AgentUpdateTask extends AsyncTask<Void, Void, Boolean> {
        private Conversation conversation;
        private User user;
        private WeakReference<Context> contextRef;

        public AgentUpdateTask(Context context, Conversation conv, User agent) {
            this.contextRef = new WeakReference<>(context);
            this.conversation = conv;
            this.user = agent;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Returns false without touching the cache when LoginNavigator reports no login.
            if (!LoginNavigator.isLoggedIn()) {
                return false;
            }

            if (conversationsCache == null || CollectionUtils.isEmpty(conversationsCache.getConversations()) ||
                    user == null || conversation == null) {
                return false;
            }

            UserCategory category = user.getProperties().getCategory();
            // No change when the user's category already equals the conversation's, so no
            // broadcast follows.
            if (category == conversation.getUserCategory()) return false;

            conversation.setUserCategory(category.getInt());

            Boolean updated = false;
            List<Conversation> conversations = conversationsCache.getConversations();

            // Apply the new value to every cached conversation of the same user
            for (Conversation loppedConv : conversations) {
                // Matches on user id, so every cached conversation of that user is updated,
                // including the passed one if it is in the cache.
                if (loppedConv.getUserId() == conversation.getUserId()) {
                    loppedConv.setUserCategory(user.getProperties().getCategory().getInt());
                    updated = true;
                }
            }

            return updated;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Context context = contextRef.get();
            // A gone context or no change skips the list update broadcast.
            if (!result || context == null) return;

            notifyConversationListUpdated(context);
        }

    }
}

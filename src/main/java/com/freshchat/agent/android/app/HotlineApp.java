/*
 * Serves as the Android application object. onCreate wires up analytics, the push-token receiver,
 * the SDK controller, the media cache and a migration schedule read from remote config. Screens
 * then use it as the hub for network requests. Most request methods enqueue an asynchronous call
 * on the lazily built API service, store the result in a singleton cache or in one of this
 * object's fields, and announce the outcome by sending a named broadcast action. The static
 * conversation list is shared by the list fetch, the incremental cache update, read marking and
 * session clearing, so their bookkeeping must stay consistent. clearCaches drops the HTTP client
 * and service, and clearSessionData drops per-session state.
 */
package com.freshchat.agent.android.app;

import app.analytics2.Analytics;
import app.analytics2.EventTracker;

import app.hotline.network.RealtimeApi;
import app.migration2.MigrationManager;
import base.BaseApplication;
import chat.sdk.ChatSdk;
import component.AppComponentProvider;
import deps.AppDependencies;

import callback.SuccessCallback;

import app.analytics.EventLogger;

import app.hotline.network.ApiCallback;
import app.hotline.network.ApiResponse;
import app.hotline.network.AuthUrls;
import app.hotline.network.HotlineApi;
import app.hotline.network.HttpStatus;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import push.TokenManager;

import socket.SocketManager;

import androidx.media3.database.StandaloneDatabaseProvider;

import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatDelegate;

import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AppRegistrationToken;
import com.freshchat.agent.android.model.Channel;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.Filter;
import com.freshchat.agent.android.model.LabelCategory;
import com.freshchat.agent.android.model.MobilePushSettings;
import com.freshchat.agent.android.model.MultilangSettings;
import com.freshchat.agent.android.model.PageInfo;
import com.freshchat.agent.android.model.UploaderResponse;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.UserEvent;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;
import com.freshchat.agent.android.model.rbac.SocketConnectionConfigKt;
import com.freshchat.agent.android.model.AccountsResponse;
import com.freshchat.agent.android.repository.AccountRepository;
import com.freshchat.agent.android.repository.ApplicationRepository;
import com.freshchat.agent.android.repository.BaseRepository;
import com.freshchat.agent.android.repository.ConversationRepository;
import com.freshchat.agent.android.repository.PermissionRepository;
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
import com.freshchat.agent.android.reqres.model.MobilePushSettingsReqResp;
import com.freshchat.agent.android.reqres.model.PlaceHolderMeta;
import com.freshchat.agent.android.reqres.model.PlaceHolderMetaResponse;
import com.freshchat.agent.android.reqres.model.ResolveLocaleResponse;
import com.freshchat.agent.android.reqres.model.ResolveOrReOpenConversationRequest;
import com.freshchat.agent.android.reqres.model.SendMessageRequest;
import com.freshchat.agent.android.reqres.model.SendMessageResponse;
import com.freshchat.agent.android.reqres.model.UnreadCountResponse;
import com.freshchat.agent.android.reqres.model.UserEventsRequest;
import com.freshchat.agent.android.reqres.model.UserInfoV3Response;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ConversationPaginator;
import com.freshchat.agent.android.util.ConversationUtils;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.FileUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.NotificationChannelHelper;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.SoundUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.SdkController;
import com.freshchat.agent.android.util.helper.AccountCache;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.AutoResolveState;
import com.freshchat.agent.android.util.helper.CannedResponseCache;
import com.freshchat.agent.android.util.helper.CategoryCache;
import com.freshchat.agent.android.util.helper.ChannelCache;
import com.freshchat.agent.android.util.helper.FeatureFlags;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.freshchat.agent.android.util.helper.FilterManager;
import com.freshchat.agent.android.util.helper.GroupManager;
import com.freshchat.agent.android.util.helper.MessageHelper;
import com.freshchat.agent.android.util.helper.MultilangSettingsHelper;
import com.freshchat.agent.android.util.helper.PlaceHolderRegistry;
import com.freshchat.agent.android.util.helper.QuickAccessManager;
import com.freshchat.agent.android.util.helper.UserCache;
import com.freshchat.agent.android.util.helper.PrivateNoteSupport;
import com.freshchat.agent.android.util.helper.NotificationSettingsHelper;
import com.freshchat.agent.android.util.helper.LabelManager;
import com.freshchat.agent.android.util.parser.GsonProvider;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import android.app.Application;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.repository.ConversationDataSource;
import com.freshchat.agent.android.repository.RtsRepositoryImpl;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is its own AppComponentProvider and AppDependencies: getAppComponent and
 * getApplication both return this instance. As the MigrationFactory, its create method is called
 * once from onCreate, and the result is kept in migrationSource.
 */
public class HotlineApp extends BaseApplication implements AppComponentProvider, AppDependencies, MigrationManager.MigrationFactory {
    /**
     * Log tag shared by every AppLogger call in this class, so all of its errors and verbose
     * traces can be filtered under one name.
     */
    private static final String HOTLINE = "HOTLINE";
    /**
     * Retrofit client shared by all callers through getApiClient. It is built on first use from
     * the domain current at that moment and then reused. clearCaches sets it back to null, so the
     * next request rebuilds it, for example after the domain changes at login.
     */
    private static Retrofit apiClient;

    /**
     * Assigned first thing in onCreate after the super call. onUserUnauthorised reads isForeground
     * from it, so that path needs onCreate to have run.
     */
    public ApplicationRepository repository;
    /**
     * Static conversation list for the inbox. fetchConversations replaces or extends it,
     * updateConversationCache and addReadingAgent edit it in place, and clearSessionData or a
     * reinitialising fetch sets it to null. Each edit ends with a list-update broadcast.
     */
    public static ConversationsResponse cachedConversations;
    public static SuccessCallback appConfig;
    /**
     * Created on first call to getApiService from the shared Retrofit client, then reused.
     * clearCaches nulls it together with the client so the two are rebuilt as a pair.
     */
    private HotlineApi apiService;

    /**
     * Runs only when scheduleDelayedInit posts it. It just sends the broadcast that asks screens
     * to show the set-as-active alert.
     */
    private void doDelayedInit() {
        BroadcastHelper.sendShowSetAsActiveAlert(getApplicationContext());
    }

    /**
     * Profile of the user last requested through fetchUserProfile. It is reset to null when each
     * request starts, so it stays null while that request is pending and after it fails.
     */
    public User currentUser;

    /**
     * Result of the latest fetchUserEvents call. It is null while a request is in flight and after
     * a failure, because the fetch clears it before enqueueing.
     */
    public List<UserEvent> userEvents;

    /**
     * Filled only by a successful resolveLocale response and cleared by clearSessionData. Readers
     * should treat null as not yet resolved.
     */
    public ResolveLocaleResponse resolvedLocale;

    /**
     * Handed to the lifecycle observer built in onCreate. It does nothing unless a non-blank agent
     * token is stored, that is, only when someone is logged in. The alert broadcast is then posted
     * 2000 ms later. The no-argument Handler binds to the calling thread's Looper, so this must
     * run on a thread that has one.
     */
    private void scheduleDelayedInit() {
        if (!StringUtils.isBlank(getStoredToken())) {
            new Handler().postDelayed(this::doDelayedInit, 2000);
        }
    }

    /**
     * One shared callback for resolve, reopen, agent-assignment and group-assignment requests.
     * Success in all four cases is reported with the same conversation-status-changed action.
     */
    private final ApiCallback<GenericResponse> statusChangeCallback = new ApiCallback<GenericResponse>(this) {
        @Override
        public void onSuccess(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
            if (response.isSuccessful()) {
                // An HTTP 2xx reply can still carry a false success flag; that case is sent to
                // onError with the server's message. A 2xx with no body at all falls through to
                // the else branch and counts as success.
                if (response.body() != null && !response.body().isSuccess()) {
                    // Success => false in the response even when response code is 200. Handle this case.
                    onError(call, new Throwable(response.body().getErrorMessage()));
                } else {
                    BroadcastHelper.sendAction(getApplicationContext(), "ACTION_CONVERSATION_STATUS_CHANGED");
                }
            } else {
                // A non-2xx status is only logged. No failure broadcast is sent, so listeners
                // learn of the failure only because no status-changed action arrives.
                onError(call, new Throwable("response failure"));
            }
        }

        @Override
        public void onError(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
            AppLogger.logError(HOTLINE, t.toString());
        }
    };

    /**
     * Static so that the static updateConversationCache can call it. Every path that changes
     * cachedConversations ends here so list screens reload from the cache.
     */
    public static void broadcastConversationListUpdate(Context context) {
        BroadcastHelper.sendAction(context, "ACTION_CONVERSATION_LIST_UPDATE_RECEIVED");
    }

    /**
     * Updates the cache using the given conversation object.
     * If the conversation is new, it gets inserted. If found, existing copy gets updated.
     * Removes the conversation from the cache if the rbac permission has changed
     * @param context The Context
     * @param conversation The Conversation object to use to update the cache
     * @param action The UPDATE or ADD or REMOVE action
     * @param perm The permission to show the conversation in the list
     */
    public static void updateConversationCache(
            Context context,
            Conversation conversation,
            String action,
            boolean perm
    ) {
        try {
            // With no list loaded yet there is nothing to merge into. The call then does nothing,
            // not even the broadcast.
            if (cachedConversations != null) {
                // Rebuilds the list as a map keyed by the conversation id string, so repeated ids
                // collapse to the last one seen. Because the list is rebuilt from HashMap values,
                // its order afterwards is HashMap iteration order, not the original list order.
                Map<String, Conversation> cache = new HashMap<>();
                if (CollectionUtils.isNotEmptyCollection(cachedConversations.getConversations())) {
                    for (Conversation curr2 : cachedConversations.getConversations()) {
                        cache.put(String.valueOf(curr2.getConversationId()), curr2);
                    }
                }

                // Remembered so the server-side total can be adjusted by exactly the net change
                // this call makes.
                int oldCacheSize = cache.size();
                // A lost read permission removes the conversation whatever the action says. With
                // permission granted, the action is matched case-insensitively. Any other action
                // value, including null, leaves the entries unchanged, but the list is still
                // rewritten and broadcast.
                if (!perm) {
                    cache.remove(String.valueOf(conversation.getConversationId()));
                } else if (action != null && action.equalsIgnoreCase("REMOVE")) {
                    cache.remove(String.valueOf(conversation.getConversationId()));
                } else if ("add".equalsIgnoreCase(action) || "update".equalsIgnoreCase(action)) {
                    cache.put(String.valueOf(conversation.getConversationId()), conversation);
                }
                // Example: the cache holds 10 ids and convCount is 57. Adding an unseen id gives
                // size 11, diff +1 and a count of 58. Updating an existing id gives diff 0 and the
                // count stays 57. Removing an id that is present gives 56, and removing an absent
                // id changes nothing.
                int diff = cache.size() - oldCacheSize;

                List<Conversation> convs = new ArrayList<>(cache.values());
                ConversationUtils.removeDuplicateConversations(convs);
                cachedConversations.setConversations(convs);
                long count = cachedConversations.getConvCount() + diff;
                cachedConversations.setConvCount(count);
                broadcastConversationListUpdate(context);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed. A null conversation, for instance, throws
            // before setConversations runs, so the cached list is left as it was and no broadcast
            // goes out.
            AppLogger.logError(HOTLINE, e.toString());
        }
    }

    /**
     * Listens on the local broadcast manager for two actions; it is registered in onCreate and
     * unregistered in onTerminate. On a new push token it reads the latest token from
     * TokenManager, uploads it to the server and also passes it to the SDK helper. On an
     * unauthorised signal it runs the session teardown.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.freshchat.agent.androidNOTIFICATION_TOKEN_GENERATED".equals(action)) {
                String token = TokenManager.getInstance(HotlineApp.this).getToken();
                registerNotificationToken(token);
                SdkController.getInstance().getHelper(HotlineApp.this).setPushToken(HotlineApp.this, token);
            } else if ("ACTION_USER_UNAUTHORISED".equals(action)) {
                onUserUnauthorised();
            }
        }
    };

    /**
     * Lazily builds the shared client with the domain stored at first call. Later domain changes
     * have no effect until clearCaches resets the field.
     */
    public static Retrofit getApiClient(Context context) {
        if (apiClient == null) {
            String domain = AuthUrls.getDomain(context);
            apiClient = SdkController.getInstance().createClient(domain, context);
        }

        return apiClient;
    }

    /**
     * Builds a new client for the given user id on every call. The result is neither stored nor
     * shared with getApiClient.
     */
    public static Retrofit getApiClientForId(Context context, long userId) {
        String domain = AuthUrls.getDomain(context);
        return SdkController.getInstance().createClientForUser(domain, userId, context);
    }

    private void registerTokenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.freshchat.agent.androidNOTIFICATION_TOKEN_GENERATED");
        filter.addAction("ACTION_USER_UNAUTHORISED");
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, filter);
    }

    private void unregisterTokenReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * Stores the agent in AgentState first, then reloads both feature sets. The offline flag is
     * read back from AgentState rather than from the agent, and that one value goes into both
     * preferences and analytics so the two agree.
     */
    private void saveAgentProfile(Context context, Agent agent) {
        AgentState.getInstance().setAgent(agent);
        FeatureManager.getInstance().loadFeatures();
        FeatureFlags.getInstance().loadFeatures();
        SdkController.getInstance().getHelper(context).updateUser(context, agent);
        AgentPreferences agentPreferences = AgentPreferences.getInstance(context);
        agentPreferences.setAgentId(agent.getUserId());
        boolean isOffline = AgentState.getInstance().isAgentOffline();
        agentPreferences.setOffline(isOffline);
        agentPreferences.setFirstName(agent.getFirstName());
        agentPreferences.setLastName(agent.getLastName());
        agentPreferences.setAvatarUrl(agent.getProfilePicUrl());
        agentPreferences.setEmail(agent.getEmail());
        agentPreferences.setRoleId(agent.getRoleId());
        agentPreferences.setRoleName(agent.getRoleName());
        agentPreferences.setTimezone(agent.getTimezone());
        agentPreferences.setBillingPlanId(agent.getAccountStatus().getSubscription().getPlan());
        Analytics.setAgentOffline(context, isOffline);
        // Sent only after every preference has been written, so a receiver that reads
        // AgentPreferences sees the complete new profile.
        BroadcastHelper.sendAction(context, "ACTION_AGENT_PROFILE_UPDATED");
    }

    /**
     * ProviderInstaller updates the platform security provider through Google Play services and
     * blocks the calling thread, here onCreate. It runs only when SoundUtils.shouldInstallProvider
     * allows it. Both Play-services exceptions are logged and startup continues without the
     * update.
     */
    private void installSecurityProvider() {
        if (SoundUtils.shouldInstallProvider()) {
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                AppLogger.logError(HOTLINE, e.toString());
            } catch (GooglePlayServicesNotAvailableException e) {
                AppLogger.logError(HOTLINE, e.toString());
            }
        }
    }

    private Long getStoredAgentId() {
        return AgentPreferences.getInstance(this).getAgentId();
    }

    /**
     * Used as the logged-in check: push-token registration, deregistration and the delayed alert
     * are all skipped while this is blank.
     */
    private String getStoredToken() {
        return AgentPreferences.getInstance(this).getAgentToken();
    }

    /**
     * A successful non-empty reply replaces FilterManager's custom filters and broadcasts the
     * change. Any other reply logs the HTTP code and keeps the old filters.
     */
    public void fetchFilters() {
        getApiService()
                .getFilters()
                .enqueue(new ApiCallback<List<Filter>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<List<Filter>> call, @NonNull Response<List<Filter>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            FilterManager.setCustomFilters(response.body());
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_FILTERS_UPDATED");
                        } else {
                            onError(call, new Throwable(String.valueOf(response.code())));
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<List<Filter>> call, @NonNull Throwable t) {
                        AppLogger.logError(HOTLINE, t.toString());
                    }
                });
    }

    /**
     * Requires a 2xx reply whose body has a non-null group list. Otherwise the status code is
     * logged, GroupManager keeps its previous groups and nothing is broadcast.
     */
    public void fetchGroups() {
        getApiService()
                .getGroups()
                .enqueue(new ApiCallback<GroupsResponse>(getApplicationContext()) {
                    @Override
                    public void onError(@NonNull Call<GroupsResponse> call, @NonNull Throwable t) {
                        AppLogger.logError(HOTLINE, t.toString());
                    }

                    @Override
                    public void onSuccess(@NonNull Call<GroupsResponse> call, @NonNull Response<GroupsResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getGroups() != null) {
                            GroupManager.getInstance().setGroups(response.body().getGroups());
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_GROUPS_UPDATED");
                        } else {
                            onError(call, new Throwable(String.valueOf(response.code())));
                        }
                    }
                });
    }

    /**
     * Unlike the other fetches, any 2xx reply, even one without a body, is passed to LabelManager
     * and broadcast. Only a non-2xx status is logged.
     */
    public void fetchLabels() {
        getApiService().getLabels().enqueue(new ApiCallback<List<LabelCategory>>(getApplicationContext()) {
            @Override
            public void onSuccess(@NonNull Call<List<LabelCategory>> call, @NonNull Response<List<LabelCategory>> response) {
                if (response.isSuccessful()) {
                    LabelManager.getInstance().setCategories(response.body());
                    BroadcastHelper.sendAction(getApplicationContext(), "ACTION_LABELS_UPDATED");
                } else {
                    onError(call, new Throwable(String.valueOf(response.code())));
                }
            }

            @Override
            public void onError(@NonNull Call<List<LabelCategory>> call, @NonNull Throwable t) {
                AppLogger.logError(HOTLINE, t.toString());
            }
        });
    }

    /**
     * HTTP 204 means no settings exist yet, so screens are told to set them up. It must be checked
     * before isSuccessful, because 204 is itself a success code and its body is null. Failures
     * broadcast the request-failed action and log nothing.
     */
    public void fetchMobilePushSettings() {
        getApiService()
                .getMobilePushSettings()
                .enqueue(new ApiCallback<MobilePushSettingsReqResp>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<MobilePushSettingsReqResp> call, @NonNull Response<MobilePushSettingsReqResp> response) {
                        if (response.code() == HttpStatus.NO_CONTENT.getCode()) {
                            BroadcastHelper.sendAction(HotlineApp.this, "ACTION_SETUP_MOBILE_PUSH_SETTINGS");
                        } else if (response.isSuccessful() && response.body() != null) {
                            NotificationSettingsHelper.getInstance().setSettings(HotlineApp.this, response.body().getMobilePushSettings());
                            BroadcastHelper.sendAction(HotlineApp.this, "ACTION_MOBILE_PUSH_SETTINGS_UPDATED");
                        } else {
                            onError(call, new Throwable(String.valueOf(response.code())));
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<MobilePushSettingsReqResp> call, @NonNull Throwable t) {
                        BroadcastHelper.sendAction(HotlineApp.this, "ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED");
                    }
                });
    }

    /**
     * On failure this both logs and broadcasts, so a waiting screen can stop waiting instead of
     * hanging.
     */
    public void fetchMultilangSettings() {
        getApiService()
                .getMultilangSettings()
                .enqueue(new ApiCallback<MultilangSettings>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<MultilangSettings> call, @NonNull Response<MultilangSettings> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            MultilangSettingsHelper.getInstance().setSettings(response.body());
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_MULTI_LANG_SETTINGS_UPDATED");
                        } else {
                            onError(call, new Throwable(String.valueOf(response.code())));
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<MultilangSettings> call, @NonNull Throwable t) {
                        AppLogger.logError(HOTLINE, t.toString());
                        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_MULTILANG_SETTINGS_FAILED");
                    }
                });
    }

    /**
     * The LiveData-based endpoint is observed forever, and the observer removes itself on its
     * first emission, so it handles exactly one result. There are three outcomes: keys present
     * builds the placeholder map and broadcasts an update; a success without keys and a failed
     * reply both broadcast the failed action.
     */
    public void fetchPlaceholderMeta() {
        LiveData<ApiResponse<PlaceHolderMetaResponse>> source = getApiService().getPlaceholderKeys();
        LiveDataUtils.observeForeverSafely(source, new Observer<ApiResponse<PlaceHolderMetaResponse>>() {
            @Override
            public void onChanged(ApiResponse<PlaceHolderMetaResponse> apiResponse) {
                LiveDataUtils.removeObserverSafely(source, this);
                if (apiResponse != null && apiResponse.isSuccessful()) {
                    if (apiResponse.body != null && apiResponse.body.getPlaceHolderKeys() != null) {
                        List<PlaceHolderMeta> list = apiResponse.body.getPlaceHolderKeys();
                        PlaceHolderRegistry.getInstance().buildPlaceHolderMap(list);
                        AppLogger.logVerbose(HOTLINE, "Placeholder keys received successfully");
                        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_PLACEHOLDER_META_UPDATED");
                        return;
                    }
                    AppLogger.logVerbose(HOTLINE, "Error parsing Placeholder response");
                    BroadcastHelper.sendAction(getApplicationContext(), "ACTION_PLACEHOLDER_META_FAILED");
                } else {
                    AppLogger.logVerbose(HOTLINE, "Error receiving Placeholder keys");
                    BroadcastHelper.sendAction(getApplicationContext(), "ACTION_PLACEHOLDER_META_FAILED");
                }
            }
        });
    }

    /**
     * The analytics logout is recorded before the request, so it is counted even if the server
     * call fails. Local session data is cleared only after a 2xx reply. On failure the failed
     * action is broadcast and the agent stays logged in.
     */
    public void logoutUser() {
        Analytics.onLogout();
        getApiService()
                .logoutMobile()
                .enqueue(new ApiCallback<LoginResponse>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (response.isSuccessful()) {
                            UserHelper.logout(HotlineApp.this);
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_USER_LOGGED_OUT");
                        } else {
                            onError(call, new Throwable());
                        }
                    }

                    @Override
                    public void onError(Call<LoginResponse> call, Throwable t) {
                        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_USER_LOGGED_OUT_FAILED");
                    }
                });
    }

    public void onConversationFetchCompleted() {
        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_CONVERSATION_FETCH_COMPLETED");
    }

    /**
     * Needs both a stored agent token and a non-blank push token. A push token that arrives before
     * login is therefore not sent; the receiver calls this again when a new token is generated.
     * The uploaded flag in preferences is set only after a successful registration.
     */
    public void registerNotificationToken(final String token) {
        if (StringUtils.isNotBlank(getStoredToken()) && StringUtils.isNotBlank(token)) {
            AppRegistrationToken registrationToken = new AppRegistrationToken();
            registrationToken.setNotificationId(token);
            AppRegistrationTokenRequest registrationTokenRequest = new AppRegistrationTokenRequest();
            registrationTokenRequest.setToken(registrationToken);
            LiveData<ApiResponse<GenericResponse>> source = getApiService().registerPushToken(registrationTokenRequest);
            LiveDataUtils.observeForeverSafely(source, new Observer<ApiResponse<GenericResponse>>() {
                @Override
                public void onChanged(ApiResponse<GenericResponse> apiResponse) {
                    LiveDataUtils.removeObserverSafely(source, this);
                    if (apiResponse != null && apiResponse.isSuccessful()) {
                        AppLogger.logVerbose(HOTLINE, "Notification Registration Successful");
                        AgentPreferences.getInstance(getApplicationContext()).setUploadedNotificationToken(true);
                    } else {
                        AppLogger.logVerbose(HOTLINE, "Notification Registration Failure");
                    }
                }

            });
        }
    }

    /**
     * Nulls both the service and the shared client, so the next getApiService call rebuilds them.
     * Session caches and conversationDataSource are not touched here.
     */
    public void clearCaches() {
        apiService = null;
        apiClient = null;
    }

    public void resolveLocale(String locale) {
        // A blank or null locale is sent as the literal string "undefined" rather than being left
        // out of the request.
        String localeParam = StringUtils.isBlank(locale) ? "undefined" : locale;
        getApiService()
                .resolveLocale(localeParam)
                .enqueue(new ApiCallback<ResolveLocaleResponse>(getApplicationContext()) {
                    @Override
                    public void onError(@NonNull Call<ResolveLocaleResponse> call, @NonNull Throwable t) {
                        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_RESOLVE_LOCALE_FAILED");
                    }

                    @Override
                    public void onSuccess(@NonNull Call<ResolveLocaleResponse> call, @NonNull Response<ResolveLocaleResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            resolvedLocale = response.body();
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_RESOLVE_LOCALE_COMPLETED");
                        } else {
                            onError(call, new Throwable());
                        }
                    }
                });
    }

    /**
     * A status equal to the resolved code goes to the resolve endpoint, and any other value goes
     * to reopen. The single id is wrapped in a string list because the request accepts several
     * conversations. The outcome reaches the shared statusChangeCallback.
     */
    public void updateConversationStatus(long conversationId, int status) {
        ResolveOrReOpenConversationRequest request = new ResolveOrReOpenConversationRequest();
        request.setStatus(status);
        request.setUserAction(true);
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(conversationId));
        request.setConversationIds(ids);
        Call<GenericResponse> call;
        if (Conversation.CONVERSATION_STATUS.RESOLVED.getStatus() == status) {
            call = getApiService().resolveConversation(request);
        } else {
            call = getApiService().reopenConversation(request);
        }
        call.enqueue(statusChangeCallback);
    }

    /**
     * The last-sent time in preferences moves forward only on a 2xx reply. A non-2xx reply and a
     * transport error are both just logged.
     */
    public void sendAgentActivity() {
        getApiService()
                .postMobileActivity()
                .enqueue(new ApiCallback<GenericResponse>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                        if (response.isSuccessful()) {
                            AgentPreferences.getInstance(getApplicationContext()).saveAgentActivityLastSentAt();
                            AppLogger.logInfo(HOTLINE, "Sent agent activity");
                        } else {
                            AppLogger.logError(HOTLINE, "Failed to send agent activity");
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                        AppLogger.logErrorWithThrowable(HOTLINE, "Failed to send agent activity", t);
                    }
                });
    }

    /**
     * Copies the sender and channel fields from the message onto the request and targets its one
     * conversation. Messages of the private-note type go to the private reply endpoint; everything
     * else goes to the public reply endpoint.
     */
    public void sendMessage(Message msg, ConversationPaginator callback) {

        SendMessageRequest request = new SendMessageRequest();
        request.setCreatedMillis(msg.getCreatedMillis());
        request.setMessageUserId(msg.getMessageUserId());
        request.setMessageUserType(msg.getMessageUserType());
        request.setMessageUserName(msg.getMessageUserName());
        request.setChannelId(msg.getChannelId());
        request.setMessage(msg);
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(msg.getConversationId()));
        request.setConversationIds(ids);
        Call<SendMessageResponse> call;
        if (msg.getMessageType() == MessageHelper.MessageType.PRIVATE_NOTE.getType()) {
            call = getApiService().replyPrivate(request);
        } else {
            call = getApiService().replyToConversation(request);
        }
        call.enqueue(new SendMessageCallback(getApplicationContext(), callback));
    }

    /**
     * Holds the paginator of the screen that sent the message. On success the server's copy of the
     * message is merged into the first conversation of the paginator's loaded response. With no
     * paginator, or nothing loaded yet, nothing is merged and no broadcast is sent.
     */
    private class SendMessageCallback extends ApiCallback<SendMessageResponse> {

        private final ConversationPaginator callback;

        public SendMessageCallback(Context context, ConversationPaginator callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void onSuccess(@NonNull Call<SendMessageResponse> call, @NonNull Response<SendMessageResponse> response) {
            // Needs a 2xx reply, a body and a true success flag. Anything else is routed to
            // onError and only logged.
            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                Message msg = response.body().getMessage();
                ConversationResponse conversation = null;
                if (callback != null) {
                    conversation = callback.getConversationResponse();
                }
                if (conversation != null && conversation.getFirstConversation() != null) {
                    MessageHelper.addOrReplaceMessage(conversation.getFirstConversation().getMessages(), msg);
                    BroadcastHelper.sendAction(getApplicationContext(), "ACTION_MESSAGE_SENT");
                }
            } else {
                onError(call, new Throwable());
            }
        }

        @Override
        public void onError(@NonNull Call<SendMessageResponse> call, @NonNull Throwable t) {
            AppLogger.logError(HOTLINE, "Send Message Error - " + t.toString());
        }
    }

    /**
     * On success the locally passed settings are stored, not the response body, although a
     * non-null body is still required. The saved and save-failed actions let the settings screen
     * react either way.
     */
    public void saveMobilePushSettings(final MobilePushSettings settings) {
        MobilePushSettingsReqResp mobilePushSettingsReqResp = new MobilePushSettingsReqResp();
        mobilePushSettingsReqResp.setMobilePushSettings(settings);
        getApiService().updateNotificationSettings(mobilePushSettingsReqResp).enqueue(new ApiCallback<MobilePushSettingsReqResp>(getApplicationContext()) {
            @Override
            public void onSuccess(@NonNull Call<MobilePushSettingsReqResp> call, @NonNull Response<MobilePushSettingsReqResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    NotificationSettingsHelper.getInstance().setSettings(HotlineApp.this, settings);
                    BroadcastHelper.sendAction(HotlineApp.this, "ACTION_MOBILE_PUSH_SETTINGS_SAVED");
                } else {
                    onError(call, new Throwable(String.valueOf(response.code())));
                }
            }

            @Override
            public void onError(@NonNull Call<MobilePushSettingsReqResp> call, @NonNull Throwable t) {
                BroadcastHelper.sendAction(HotlineApp.this, "ACTION_MOBILE_PUSH_SETTINGS_SAVE_FAILED");
            }
        });
    }

    /**
     * Only checks that a body is present, not the HTTP status. When its success flag is true, the
     * current agent is recorded as a reader at the current time through addReadingAgent.
     */
    public void markReadReceipt(final long conversationId, final long agentId, long messageID) {
        getApiService()
                .markConversationRead(conversationId, agentId, messageID)
                .enqueue(new ApiCallback<GenericResponse>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                        if (response.body() != null) {
                            boolean success = response.body().isSuccess();
                            AppLogger.logVerbose(HOTLINE, "Set read receipt status - " + success);
                            if (success) {
                                addReadingAgent(conversationId, System.currentTimeMillis());
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                        AppLogger.logError(HOTLINE, t.toString());
                    }
                });
    }

    /**
     * Resets the analytics tracker and clears the local session. The login screen is opened only
     * while the app is in the foreground; otherwise the next launch shows it. The crash log gets a
     * timestamped marker.
     */
    public void onUserUnauthorised() {
        EventTracker.reset(this);
        UserHelper.logout(this);
        if (repository.isForeground()) {
            UserHelper.openLoginScreen(this);
        }
        CrashReporter.log("UserUnauthorized: " + System.currentTimeMillis());
    }

    /**
     * Finds the conversation by a linear search of the cached list. The read is ignored when it is
     * older than the first message; for example, a first message created at 1000 ms with a read at
     * 900 ms is skipped. Otherwise the current agent's id is added to the readers and the list is
     * rebroadcast.
     */
    public void addReadingAgent(long conversationId, long readTimeMS) {
        if (cachedConversations != null && !CollectionUtils.isEmptyCollection(cachedConversations.getConversations())) {
            List<Conversation> conversations = cachedConversations.getConversations();
            Conversation targetConversation = null;
            for (Conversation conversation : conversations) {
                if (conversation.getConversationId() == conversationId) {
                    targetConversation = conversation;
                    break;
                }
            }
            if (targetConversation != null && !CollectionUtils.isEmptyCollection(targetConversation.getMessages())) {
                Message firstMessage = targetConversation.getMessages().get(0);
                // The read time is earlier than the first message. Ignore it.
                if (firstMessage.getCreatedMillis() > readTimeMS) {
                    return;
                }
                Agent agent = AgentState.getInstance().getAgent();
                if (agent != null) {
                    targetConversation.getReadByAgents().add(agent.getUserId());
                    broadcastConversationListUpdate(getApplicationContext());
                }
            }
        }
    }

    /**
     * Handles a false success flag on a 2xx reply the same way statusChangeCallback does. A
     * success broadcasts the same labels-updated action as fetchLabels, so label listeners
     * refresh.
     */
    public void updateConversationLabels(final long conversationId, long msgId, long labelCategoryId, long labelId) {
        getApiService().updateMessageLabel(conversationId, msgId, labelCategoryId, labelId).enqueue(new ApiCallback<GenericResponse>(getApplicationContext()) {
            @Override
            public void onSuccess(@NonNull Call<GenericResponse> call, @NonNull Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isSuccess()) {
                        // Success => false in the response even when response code is 200. Handle this case.
                        onError(call, new Throwable(response.body().getErrorMessage()));
                    } else {
                        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_LABELS_UPDATED");
                    }
                } else {
                    onError(call, new Throwable("response failure"));
                }
            }

            @Override
            public void onError(@NonNull Call<GenericResponse> call, @NonNull Throwable t) {
                AppLogger.logError(HOTLINE, t.toString());
            }
        });
    }

    @Override
    public void onSessionRestart() {
        UserHelper.restart(this, true);
    }

    /**
     * Uses a synchronous execute, so the calling thread blocks until the upload ends. On Android
     * that thread must not be the main thread. Blank content sends a null image part. Returns the
     * server's fragment, or null on any failure or exception.
     */
    public ImageFragment uploadImage(ImageFragment imageFragment) {
        //Prepare the request body and make the api call
        MultipartBody.Part imagePart = null;
        if (StringUtils.isNotBlank(imageFragment.getContent())) {
            File file = FileUtils.getFileFromPath(imageFragment.getContent());
            String mimeType = imageFragment.contentType;
            // A missing content type falls back to the wildcard image type, so the part always has
            // a media type.
            MediaType mediaType = MediaType.parse(StringUtils.isBlank(mimeType) ? "image/*" : mimeType);
            RequestBody requestBody = RequestBody.create(mediaType, file);
            imagePart = MultipartBody.Part.createFormData("image", "PartFileNameParameter", requestBody);
        }
        try {
            Response<UploaderResponse> response = getApiService().uploadImage("NameParameter", imagePart).execute();
            if (response.isSuccessful() && response.body() != null) {
                UploaderResponse uploaderResponse = response.body();
                ImageFragment frag = uploaderResponse.getImage();
                if (frag != null) {
                    // When the server echoes the wildcard type back, the real type is worked out
                    // from the returned content path through FileUtils.
                    if (StringUtils.equalsNullSafe(frag.contentType, "image/*")) {
                        frag.contentType = FileUtils.getMimeType(frag.getContent());
                    }
                    return frag;
                }
            }
        } catch (Exception e) {
            AppLogger.logError(HOTLINE, e.toString());
        }
        return null;
    }

    /**
     * Appends the message locally to the first conversation of the paginator's response so it
     * shows at once. Does nothing if no response is loaded. A list that CollectionUtils reports
     * empty is first replaced with a fresh ArrayList.
     */
    public void addMessageToQueue(Message msg, ConversationPaginator paginator) {
        ConversationResponse conversation = paginator.getConversationResponse();
        if (conversation == null || conversation.getFirstConversation() == null) {
            return;
        }
        if (CollectionUtils.isEmptyCollection(conversation.getFirstConversation().getMessages())) {
            conversation.getFirstConversation().setMessages(new ArrayList<>());
        }
        conversation.getFirstConversation().getMessages().add(msg);
        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_MESSAGE_ADDED_TO_QUEUE");
    }

    /**
     * The flag is sent as the request's new-assignment field. The shared status callback
     * broadcasts conversation-status-changed on success.
     */
    public void assignAgentToConversation(long conversationId, long assignee, boolean newAssignment) {
        AgentAssignmentRequest assignmentRequest = new AgentAssignmentRequest();
        assignmentRequest.setAgentId(assignee);
        assignmentRequest.setNew(newAssignment);
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(conversationId));
        assignmentRequest.setConversationIds(ids);
        getApiService().assignAgent(assignmentRequest).enqueue(statusChangeCallback);
    }

    public void assignGroupToConversation(long conversationId, long groupId) {
        GroupAssignmentRequest assignmentRequest = new GroupAssignmentRequest();
        assignmentRequest.setGroupId(groupId);
        List<String> ids = new ArrayList<>();
        ids.add(String.valueOf(conversationId));
        assignmentRequest.setConversationIds(ids);
        getApiService().assignGroup(assignmentRequest).enqueue(statusChangeCallback);
    }


    /**
     * Waits for a non-null permission result. Null emissions are ignored and keep the observer
     * attached. The first real value detaches it and applies the cache update, with a false value
     * removing the conversation.
     */
    public void updateConversationFromDb(Context context, Conversation conversation, String action) {
        LiveData<Boolean> permissionLiveData = PermissionRepository.getInstance(context).canRead(conversation);
        LiveDataUtils.observeForeverSafely(permissionLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean perm) {
                if (perm == null) {
                    return;
                }
                LiveDataUtils.removeObserverSafely(permissionLiveData, this);
                updateConversationCache(context, conversation, action, perm);
            }
        });
    }

    /**
     * Clears the per-session fields and every singleton cache, including the repository instances,
     * and disconnects the socket last. The HTTP client is kept; clearCaches handles that
     * separately.
     */
    public void clearSessionData() {
        cachedConversations = null;
        currentUser = null;
        userEvents = null;
        resolvedLocale = null;

        AgentState.getInstance().clear();
        AccountCache.getInstance().clear();
        UserCache.getInstance().clear();
        GroupManager.getInstance().reset();
        ChannelCache.getInstance().clear();
        CannedResponseCache.getInstance().clear();
        MultilangSettingsHelper.getInstance().reset();
        QuickAccessManager.getInstance().clear();
        AutoResolveState.getInstance().clear();
        BaseRepository.clearInstances();
        CategoryCache.getInstance().clear();

        SocketManager.INSTANCE.disconnect();
    }

    /**
     * Uses the same guards as registration: a stored agent token and a non-blank push token. The
     * result is only logged, and the uploaded flag in preferences is not reset.
     */
    public void deregisterNotificationToken(final String token) {
        if (StringUtils.isNotBlank(getStoredToken()) && StringUtils.isNotBlank(token)) {
            AppRegistrationToken registrationToken = new AppRegistrationToken();
            registrationToken.setNotificationId(token);
            AppRegistrationTokenRequest registrationTokenRequest = new AppRegistrationTokenRequest();
            registrationTokenRequest.setToken(registrationToken);
            LiveData<ApiResponse<GenericResponse>> source = getApiService().unregisterPushToken(registrationTokenRequest);
            LiveDataUtils.observeForeverSafely(source, new Observer<ApiResponse<GenericResponse>>() {
                @Override
                public void onChanged(ApiResponse<GenericResponse> apiResponse) {
                    LiveDataUtils.removeObserverSafely(source, this);
                    if (apiResponse != null && apiResponse.isSuccessful()) {
                        AppLogger.logVerbose(HOTLINE, "Notification de-registration successful");
                    } else {
                        AppLogger.logVerbose(HOTLINE, "Notification de-registration failure");
                    }
                }
            });
        }
    }

    /**
     * The agent's accounts, for the inbox's account switcher; fetched with the user info. The
     * inbox hears ACTION_ACCOUNT_FETCH_COMPLETED once they are cached.
     */
    public void fetchAccount(String accountId) {
        final LiveData<Resource<AccountsResponse>> source = AccountRepository.getInstance(this).fetchAccounts(accountId);
        LiveDataUtils.observeForeverSafely(source, new Observer<Resource<AccountsResponse>>() {
            @Override
            public void onChanged(Resource<AccountsResponse> response) {
                // Loading emissions are skipped. The first result that is not loading, or a null
                // one, detaches the observer. The cache is filled only when the status is not
                // ERROR, data is present and its success flag is true.
                if (response != null && response.status == Status.LOADING) return;
                LiveDataUtils.removeObserverSafely(source, this);
                if (response != null && response.status != Status.ERROR && response.data != null && response.data.isSuccess()) {
                    AccountCache.getInstance().setAccounts(response.data.getAccounts());
                    BroadcastHelper.sendAction(getApplicationContext(), "ACTION_ACCOUNT_FETCH_COMPLETED");
                }
            }
        });
    }

    /**
     * The account list is always requested first. With no stored org user id, the older user-info
     * endpoint is used and no socket is opened. Otherwise the agent comes from AccountRepository
     * and the realtime socket is connected with that agent's token.
     */
    public void fetchUserInfo() {
        fetchAccount(null);
        if (StringUtils.isBlank(AgentPreferences.getInstance(getApplicationContext()).getOrgUserId())) {
            getApiService().getUserInfoV2().enqueue(new ApiCallback<UserInfoV3Response>(getApplicationContext()) {
                @Override
                public void onSuccess(@NonNull Call<UserInfoV3Response> call, @NonNull Response<UserInfoV3Response> response) {
                    UserInfoV3Response result = response.body();
                    if (response.isSuccessful() && result != null) {
                        Agent agent = null;
                        // Prefers the account entry whose id matches the stored agent id. For
                        // example, stored 42 with entries [7, 42] picks 42, while [7, 9] falls
                        // back to 7. An empty or missing list leaves agent null and ends in
                        // onError.
                        if (CollectionUtils.isNotEmptyCollection(result.getAccountDetails())) {
                            for (Agent u1 : result.getAccountDetails()) {
                                if (u1 != null && u1.getUserId() == getStoredAgentId()) {
                                    agent = u1;
                                    break;
                                }
                            }
                            //We did not find the matching agent while parsing the list. Hence, it is set to the first agent.
                            if (agent == null) {
                                agent = result.getAccountDetails().get(0);
                            }
                        }
                        if (agent == null) {
                            onError(call, new Throwable());
                        } else {
                            // As on the account path, the status is fetched only for agents with the status flag.
                            if (agent.isOneCXAgentStatusEnabled()) {
                                AccountRepository.getInstance(getApplicationContext()).fetchAgentStatus();
                            }
                            saveAgentProfile(getApplicationContext(), agent);
                        }
                    } else {
                        onError(call, new Throwable());
                    }
                }

                @Override
                public void onError(@NonNull Call<UserInfoV3Response> call, @NonNull Throwable t) {
                    AppLogger.logError(HOTLINE, t.toString());
                }
            });
        } else {
            final LiveData<Resource<Agent>> source = AccountRepository.getInstance(getApplicationContext()).fetchAgent();
            LiveDataUtils.observeForeverSafely(source, new Observer<Resource<Agent>>() {
                @Override
                public void onChanged(Resource<Agent> resourceAgent) {
                    // A null emission or a loading state keeps the observer attached. The first
                    // real result detaches it and either saves the agent or logs the error.
                    if (resourceAgent == null || Status.LOADING == resourceAgent.status) {
                        return;
                    }
                    LiveDataUtils.removeObserverSafely(source, this);
                    if (Status.ERROR != resourceAgent.status && resourceAgent.data != null) {
                        final Agent agent = resourceAgent.data;
                        if (agent != null) {
                            CrashReporter.setUserId(agent.getUserId() + "-" + agent.getEmail());
                        }

                        // The token is set before connect so that the connection uses this agent's
                        // realtime token. The socket parameters are derived from the same agent.
                        // Socket errors are only written to the debug log.
                        SocketManager.INSTANCE.setToken(agent.getRtsToken());
                        SocketManager.INSTANCE.connect(SocketConnectionConfigKt.toSocketParams(SocketConnectionConfigKt.fromAgent(agent)),
                                message -> logSocketError(message));
                        saveAgentProfile(getApplicationContext(), agent);
                    } else {
                        AppLogger.logError(HOTLINE, "User info error response or empty response");
                    }
                }

                private void logSocketError(String message) {
                    Log.d("Socket", "Socket error: " + message);
                }
            });
        }
    }

    /**
     * Built once in onCreate over the media folder of the cache directory and released in
     * onTerminate.
     */
    public SimpleCache mediaCache;
    public StandaloneDatabaseProvider mediaCacheHelper;
    /**
     * Null when remote config has no migration schedule or it fails to parse. Callers must check
     * before use.
     */
    public MigrationManager migrationSource;
    /**
     * Built lazily by getConversationDataSource and kept for the life of the process.
     */
    private ConversationDataSource conversationDataSource;
    public LeastRecentlyUsedCacheEvictor mediaCacheLimit;

    /**
     * The order matters. The repository must exist before its lifecycle observer is added. The
     * token receiver is registered before TokenManager.fetchToken, so a token-generated broadcast
     * that the fetch sends is not missed. The SDK controller is initialised before its session is
     * restored.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        repository = ApplicationRepository.getInstance(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(repository.createLifecycleObserver(this::scheduleDelayedInit));
        Analytics.init(this, true);
        registerTokenReceiver();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        installSecurityProvider();
        SdkController apiClientManager = SdkController.getInstance();
        apiClientManager.initialize(this);
        apiClientManager.restoreSession(this);
        TokenManager.getInstance(this).fetchToken();
        NotificationChannelHelper.createDefaultChannel(getApplicationContext());
        EventLogger.INSTANCE.setListener(new EventTracker(this.getApplicationContext()));
        // The LRU evictor caps the media cache at 26214400 bytes (25 MiB), dropping the least
        // recently used entries first.
        mediaCacheLimit = new LeastRecentlyUsedCacheEvictor(26214400L);
        mediaCacheHelper = new StandaloneDatabaseProvider(this);
        // Media3 allows only one SimpleCache per folder at a time, so this instance must be the
        // only one built over the media folder. It is released in onTerminate.
        File file = new File(getBaseContext().getCacheDir(), "media");
        mediaCache = new SimpleCache(file, mediaCacheLimit, mediaCacheHelper);
        ChatSdk.instance.init(this);
        migrationSource = create();

        // The startup crash-log marker is wrapped so that any exception while reading preferences
        // cannot break app start.
        try {
            AgentPreferences agentPreferences = AgentPreferences.getInstance(this);
            CrashReporter.log("appOnCreate: " + agentPreferences.getOrgUserId() + ", " + agentPreferences.getFreshchatDomain());
        } catch (Exception ignore) {
        }
    }

    /**
     * The migration schedule from remote config; null when none is set or it can't be read.
     */
    @Override
    public MigrationManager create() {
        try {
            // The remote config value is parsed into a schedule. A ParseException is logged and
            // yields null, and a null config also yields null without building a manager. The
            // manager is given the current time at creation.
            MigrationManager.MigrationConfig config = MigrationManager.MigrationConfig.Companion.parse(RemoteConfigProvider.getAndroidAppMigration());
            return config == null ? null : new MigrationManager(this, getString(R.string.app_name), null, config, new Date(), "agent_app");
        } catch (ParseException e) {
            AppLogger.logError(HOTLINE, e.toString());
            return null;
        }
    }

    @Override
    public AppDependencies getAppComponent() {
        return this;
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public Retrofit getRetrofit() {
        // Returns the same shared static client that getApiClient builds, so the dependency graph
        // and this class's own calls use one Retrofit instance.
        return getApiClient(this);
    }

    @Override
    public ConversationDataSource getConversationDataSource() {
        // Built once over the realtime API interface of the current Retrofit client. clearCaches
        // does not reset it, so it keeps the client it was first built with.
        if (conversationDataSource == null) {
            conversationDataSource = new RtsRepositoryImpl(getRetrofit().create(RealtimeApi.class));
        }
        return conversationDataSource;
    }

    @Override
    public AgentPreferences getAgentPreferences() {
        return AgentPreferences.getInstance(this);
    }

    /**
     * Android calls onTerminate only in emulated processes, so on devices these releases do not
     * happen through this path. The socket disconnect is wrapped so a failure there is ignored.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterTokenReceiver();
        if (mediaCache != null) {
            mediaCache.release();
        }

        try {
            SocketManager.INSTANCE.disconnect();
        } catch (Exception ignore) {
        }
    }

    /**
     * filterId selects the list. The two default filters also set the mine or unresolved query
     * flag; for example, the MY_OPEN type sends mine=true and leaves unresolved null. A reinit, or
     * a filter different from the cached one, drops the cache so paging restarts.
     */
    public void fetchConversations(
            Long filterId,
            String searchText,
            int page,
            int pageCount,
            boolean shouldReinit
    ) {
        Boolean mine = null, unresolved = null;
        if (filterId != null) {
            mine = filterId.equals(Long.valueOf(FilterManager.DefaultFilterType.MY_OPEN.getType())) ? Boolean.TRUE : null;
            unresolved = filterId.equals(Long.valueOf(FilterManager.DefaultFilterType.MY_UNRESOLVED.getType())) ? Boolean.TRUE : null;
        }
        if (shouldReinit) {
            cachedConversations = null;
        } else if (cachedConversations != null && filterId != null) {
            if (filterId != cachedConversations.getConvType()) {
                cachedConversations = null;
            }
        }
        // Shard bounds come from the cached meta. With no cache or no meta, the query starts at
        // shard 1 with no upper bound.
        long from = cachedConversations == null || cachedConversations.getMeta() == null ? 1 : cachedConversations.getMeta().getShardId();
        Long to = cachedConversations == null || cachedConversations.getMeta() == null ? null : cachedConversations.getMeta().getShardOffset();
        getApiService().queryConversations(filterId, page, pageCount, true, mine, unresolved, searchText, from, to).enqueue(
                new ApiCallback<ConversationsResponse>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Call<ConversationsResponse> call, Response<ConversationsResponse> response) {
                        if (response.isSuccessful()) {
                            List<Conversation> consl = new ArrayList<>();
                            if (response.body() != null) {
                                // Conversations with an unrecognised type or source are dropped.
                                // Email conversations are kept only when PrivateNoteSupport
                                // reports support; all others pass.
                                for (Conversation conv : response.body().getConversations()) {
                                    if (Conversation.Type.get(conv.getType()) == null || Conversation.Source.get(conv.getSource()) == null) {
                                        continue;
                                    }
                                    if (conv.getSource().equals(Conversation.Source.EMAIL.getName())) {
                                        // Email conversations are listed only when supported.
                                        if (PrivateNoteSupport.isSupported()) {
                                            consl.add(conv);
                                        }
                                        continue;
                                    }
                                    consl.add(conv);
                                }
                                response.body().setConversations(consl);
                            }
                            // Page 0 replaces the list. Any later page is appended to the cached
                            // list in place, so, for example, 20 cached plus 20 new gives 40
                            // before duplicates are removed.
                            if (page != 0) {
                                if (cachedConversations != null && response.body() != null) {
                                    List<Conversation> all = cachedConversations.getConversations();
                                    all.addAll(consl);
                                    response.body().setConversations(all);
                                }
                            }
                            if (response.body() != null) {
                                ConversationUtils.removeDuplicateConversations(response.body().getConversations());
                            }
                            // The cache takes the response body even when it is null, so a 2xx
                            // reply without a body clears the list. The filter id is stamped on
                            // the result so the next call can tell whether the filter changed.
                            cachedConversations = response.body();
                            if (filterId != null && cachedConversations != null) {
                                cachedConversations.setConvType(filterId);
                            }
                        } else {
                            // On a failed status or a transport error, the cached list survives
                            // only if it belongs to the same filter. The broadcast is sent either
                            // way so the screen stops loading.
                            if (cachedConversations != null && filterId != null) {
                                if (filterId != cachedConversations.getConvType()) {
                                    cachedConversations = null;
                                }
                            }
                        }
                        broadcastConversationListUpdate(getApplicationContext());
                    }

                    @Override
                    public void onError(Call<ConversationsResponse> call, Throwable t) {
                        if (cachedConversations != null && filterId != null) {
                            if (filterId != cachedConversations.getConvType()) {
                                cachedConversations = null;
                            }
                        }
                        broadcastConversationListUpdate(getApplicationContext());
                    }
                });
    }

    public void fetchConversation(
            final long conversationId,
            final Long maxMsgId, final ConversationPaginator paginator
    ) {
        // Page size comes from remote config, cast to int. A null maxMsgId requests the initial
        // page, and a non-null one requests the page bounded by that message id.
        getApiService()
                .fetchConversations(conversationId, (int) RemoteConfigProvider.getNumMessagesPerFetch(), maxMsgId)
                .enqueue(new ApiCallback<ConversationResponse>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Call<ConversationResponse> call, Response<ConversationResponse> response) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("EXTRA_CONVERSATION_ID", conversationId);
                        // A 403 whose error body parses to the RBAC-forbidden code broadcasts
                        // permission-required and returns before the paginator is told anything. A
                        // parse failure goes to the crash reporter, and processing continues as
                        // for a normal reply.
                        if (response != null && response.code() == HttpStatus.FORBIDDEN.getCode() && response.errorBody() != null) {
                            try {
                                ConversationResponse errorResponse = GsonProvider.createGson()
                                        .fromJson(response.errorBody().string(), ConversationResponse.class);
                                if (errorResponse != null
                                        && ErrorMessageCode.getErrorCode(errorResponse.getErrorCode()) == ErrorMessageCode.ERROR_RBAC_FORBIDDEN) {
                                    //Guest user permission required case
                                    BroadcastHelper.sendBroadcast(getApplicationContext(),
                                            "ACTION_CONVERSATION_PERMISSION_REQUIRED", bundle);
                                    return;
                                }
                            } catch (Exception e) {
                                CrashReporter.logException(e);
                            }
                        }

                        // Messages held locally in ConversationRepository for this conversation
                        // are appended to the end of the fetched message list, so they stay
                        // visible after a refresh.
                        Map<String, Message> pendingMsgs = ConversationRepository.getInstance(getApplicationContext()).getMessages(conversationId);
                        if (response != null && response.body() != null && CollectionUtils.isNotEmptyMap(pendingMsgs)) {
                            for (Map.Entry<String, Message> msgEntry : pendingMsgs.entrySet()) {
                                if (response.body() != null && response.body().getFirstConversation() != null) {
                                    response.body().getFirstConversation().getMessages().add(msgEntry.getValue());
                                }
                            }
                        }

                        // The paginator learns whether this was the initial load before it
                        // receives the page. The same null check on maxMsgId is passed as the
                        // has-message-id argument.
                        paginator.setInitialLoad(maxMsgId == null);
                        paginator.onPageLoaded(response, hasMessageId());
                        // HTTP 204 sends a no-content broadcast carrying the conversation id
                        // instead of the usual fetch-completed action.
                        if (response != null && response.code() == HttpStatus.NO_CONTENT.getCode()) {
                            BroadcastHelper.sendBroadcast(getApplicationContext(), "ACTION_CONVERSATION_NO_CONTENT_RECEIVED", bundle);
                        } else {
                            onConversationFetchCompleted();
                        }
                    }

                    @Override
                    public void onError(Call<ConversationResponse> call, Throwable t) {
                        // A transport failure tells the paginator which kind of page failed and
                        // still sends fetch-completed, so loading indicators stop.
                        paginator.onPageFailed(hasMessageId());
                        onConversationFetchCompleted();
                    }

                    private boolean hasMessageId() {
                        return maxMsgId != null;
                    }
                });
    }

    public void fetchUserProfile(String profileId) {
        currentUser = null;
        getApiService().getUser(profileId)
                .enqueue(new ApiCallback<User>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<User> call, @NonNull Response<User> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            currentUser = response.body();
                            BroadcastHelper.sendAction(getApplicationContext(),
                                    "ACTION_USER_PROFILE_DETAILS_UPDATED");
                        } else {
                            onError(call, new Throwable(String.valueOf(response.code())));
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<User> call, @NonNull Throwable t) {
                        BroadcastHelper.sendAction(getApplicationContext(),
                                "ACTION_USER_PROFILE_DETAILS_UPDATE_FAILED");
                        AppLogger.logError(HOTLINE, t.toString());
                    }
                });

    }

    public void fetchUserEvents(long userId, PageInfo pageInfo) {
        userEvents = null;
        UserEventsRequest request = new UserEventsRequest();
        request.setUserId(String.valueOf(userId));
        request.setPageInfo(pageInfo);
        getApiService()
                .postUserEvents(request)
                .enqueue(new ApiCallback<List<UserEvent>>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<List<UserEvent>> call, @NonNull Response<List<UserEvent>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            userEvents = response.body();
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_USER_ACTIVITY_REQUEST_COMPLETED");
                        } else {
                            onError(call, new Throwable("" + response.code()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<List<UserEvent>> call, @NonNull Throwable t) {
                        BroadcastHelper.sendAction(getApplicationContext(), "ACTION_USER_ACTIVITY_REQUEST_FAILED");
                    }
                });
    }

    /**
     * Lazily creates the service from the shared client, so clearing both fields in clearCaches
     * makes the next call use a rebuilt client.
     */
    public HotlineApi getApiService() {
        if (apiService == null) {
            apiService = HotlineApp.getApiClient(this).create(HotlineApi.class);
        }
        return apiService;
    }

    public void fetchUnreadCount() {
        getApiService()
                .getUnreadCount()
                .enqueue(new ApiCallback<UnreadCountResponse>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<UnreadCountResponse> call, @NonNull Response<UnreadCountResponse> response) {
                        // A good reply updates FilterManager's unread counts and broadcasts them.
                        // Anything else is only logged and the old counts remain.
                        if (response.isSuccessful() && response.body() != null) {
                            FilterManager.updateUnreadCounts(response.body());
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_FILTERS_UNREAD_COUNT_UPDATED");
                        } else {
                            onError(call, new Throwable());
                        }
                    }

                    @Override
                    public void onError(@NonNull Call<UnreadCountResponse> call, @NonNull Throwable t) {
                        AppLogger.logError(HOTLINE, t.toString());
                    }
                });
    }

    public void fetchAgents() {
        getApiService().getAgents()
                .enqueue(new ApiCallback<AgentsResponse>(getApplicationContext()) {
                    @Override
                    public void onError(@NonNull Call<AgentsResponse> call, @NonNull Throwable t) {
                        AppLogger.logError(HOTLINE, t.toString());
                    }

                    @Override
                    public void onSuccess(@NonNull Call<AgentsResponse> call, @NonNull Response<AgentsResponse> response) {
                        // Needs a non-null agent list in the body. Otherwise the status code is
                        // logged and UserCache keeps its previous agents.
                        if (response.isSuccessful() && response.body() != null && response.body().getAgents() != null) {
                            UserCache.getInstance().setUsers(response.body().getAgents());
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_AGENTS_UPDATED");
                        } else {
                            onError(call, new Throwable(String.valueOf(response.code())));
                        }
                    }
                });
    }

    public void fetchChannels() {
        getApiService().getChannels()
                .enqueue(new ApiCallback<ChannelsResponse>(getApplicationContext()) {
                    @Override
                    public void onSuccess(@NonNull Call<ChannelsResponse> call, @NonNull Response<ChannelsResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            List<Channel> channelList = response.body().getChannels();
                            ChannelCache.getInstance().setChannels(channelList);
                            BroadcastHelper.sendAction(getApplicationContext(),
                                    "ACTION_CHANNELS_UPDATED");
                        } else {
                            onError(call, new Throwable(String.valueOf(response.code())));
                        }
                    }

                    // A failure empties the channel cache but still broadcasts channels-updated,
                    // so screens redraw with no channels rather than stale ones.
                    @Override
                    public void onError(@NonNull Call<ChannelsResponse> call, @NonNull Throwable t) {
                        ChannelCache.getInstance().clear();
                        BroadcastHelper.sendAction(getApplicationContext(),
                                "ACTION_CHANNELS_UPDATED");
                    }
                });
    }

    public void fetchFaqCategories(String articleType, String locale, boolean forceRefresh,
                                   final CategoryCache categoryCache) {
        // With no cache to fill, no request is made and nothing is broadcast. Results go into the
        // caller's cache instance rather than a shared singleton.
        if (categoryCache != null) {
            getApiService().getFaqCategories(true, forceRefresh, true, articleType, locale).enqueue(
                    new ApiCallback<FAQCategoriesResponse>(getApplicationContext()) {
                        @Override
                        public void onError(@NonNull Call<FAQCategoriesResponse> call, @NonNull Throwable t) {
                            BroadcastHelper.sendAction(getApplicationContext(), "ACTION_FAQ_CATEGORIES_FAILED");
                        }

                        @Override
                        public void onSuccess(@NonNull Call<FAQCategoriesResponse> call,
                                              @NonNull Response<FAQCategoriesResponse> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                categoryCache.setCategories(response.body().getCategories());
                                BroadcastHelper.sendAction(getApplicationContext(), "ACTION_FAQ_CATEGORIES_UPDATED");
                            } else {
                                onError(call, new Throwable(String.valueOf(response.code())));
                            }
                        }
                    });
        }
    }
}

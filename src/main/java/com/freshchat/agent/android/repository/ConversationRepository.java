/*
 * Talks to the conversation endpoints and keeps some in-memory state between calls: a
 * per-conversation map of queued messages keyed by message hop id, the last conversation property
 * form, and the last upload part. Most reads are built as NetworkBoundResource instances, whose
 * loadFromDb, shouldFetch, createCall and saveCallResult overrides decide whether to call the API
 * and where the result is kept. Writes such as sending messages and uploading files use enqueued
 * Retrofit calls that publish their result into a new MutableLiveData. Sent and queued messages
 * are merged into the first conversation of the ConversationResponse held by the caller's
 * ConversationPaginator, so that list is shared with whoever holds the paginator. Property syncing
 * depends on both feature switches checked by canSync.
 */
package com.freshchat.agent.android.repository;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.analytics2.EventTracker;
import app.hotline.network.ApiCallback;
import app.hotline.network.ApiError;
import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.MessageStatus;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.RefreshState;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AutoResolveSettings;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.FileUploadResponse;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.reqres.model.ConversationPropertiesFormFieldsResponse;
import com.freshchat.agent.android.reqres.model.ConversationPropertyForm;
import com.freshchat.agent.android.reqres.model.ConversationResponse;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.reqres.model.SendMessageRequest;
import com.freshchat.agent.android.reqres.model.SendMessageResponse;
import com.freshchat.agent.android.reqres.model.UpdateConversationRequest;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ConversationPaginator;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.FileUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.AutoResolveState;
import com.freshchat.agent.android.util.helper.FeatureFlags;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.freshchat.agent.android.util.helper.MessageHelper;
import com.freshchat.agent.android.util.parser.GsonProvider;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ConversationRepository extends BaseRepository {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ConversationRepository instance;
    /**
     * Last conversation property form. It is written only by fetchConversationPropertyForm's
     * saveCallResult and read by that resource's shouldFetch and loadFromDb and by
     * hasValidPropertyForm. Once it is set, no further form fetches happen on this instance.
     */
    private ConversationPropertyForm form;

    private ConversationRepository(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is used. Later calls return the existing instance whatever
     * context they pass, until clearCache resets it.
     */
    public static ConversationRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ConversationRepository.class) {
                if (instance == null) {
                    instance = new ConversationRepository(context);
                }
            }
        }

        return instance;
    }

    /**
     * The value is in megabytes; isFileTooLarge converts it to bytes.
     */
    public long getMaxFileSize() {
        return RemoteConfigProvider.getFileUploadMaximumAllowedSizeInMB();
    }

    /**
     * Overwritten by each uploadFile call, so it holds only the most recent upload's part.
     */
    MultipartBody.Part multipartPart = null;
    /**
     * The outer key is the conversation id as a decimal string and the inner key is the message's
     * hop id. addMessageToQueue fills it and getMessages reads it, so queuing a message with a hop
     * id already present replaces the earlier entry.
     */
    private Map<String, Map<String,Message>> messagesByConversation = new HashMap<>();

    /**
     * Returns null both when no conversation has queued messages and when this id has none.
     */
    public Map<String, Message> getMessages(long conversationId) {
        if (CollectionUtils.isEmptyMap(messagesByConversation)) {
            return null;
        }

        return messagesByConversation.get(String.valueOf(conversationId));
    }

    /**
     * Both the feature manager and the feature flags must report conversation properties enabled.
     * This gates the conversation and property-form fetches and hasValidPropertyForm.
     */
    public boolean canSync() {
        return FeatureManager.getInstance().isConversationPropertiesEnabled()
                && FeatureFlags.getInstance().isConversationPropertiesEnabled();
    }

    /**
     * A null fragment is never too large. For example, a limit of 25 gives 25 × 1048576 = 26214400
     * bytes, and a file of exactly 26214400 bytes already counts as too large because the
     * comparison is inclusive.
     */
    public boolean isFileTooLarge(FileFragment fileFragment) {
        // the configured limit is in MB
        long maxFileSize = getMaxFileSize() * 1048576L;

        return fileFragment != null && fileFragment.getFileSize() >= maxFileSize;
    }

    /**
     * Reduces the resource stream to plain form values. The observer stays attached through
     * loading and error states and detaches on the first SUCCESS, publishing that data only when
     * it is non-null, so the returned LiveData gets at most one value. Observing forever means no
     * lifecycle owner is needed.
     */
    public LiveData<ConversationPropertyForm> getConversationPropertyForm() {
        final LiveData<Resource<ConversationPropertyForm>> source = fetchConversationPropertyForm();
        final MutableLiveData<ConversationPropertyForm> result = new MutableLiveData<>();

        LiveDataUtils.observeForeverSafely(source, new Observer<Resource<ConversationPropertyForm>>() {
            @Override
            public void onChanged(Resource<ConversationPropertyForm> r) {
                if (r != null && r.status == Status.SUCCESS) {
                    // Removed before the value is set, so no later emission from the source
                    // reaches this observer.
                    LiveDataUtils.removeObserverSafely(source, this);
                    if (r.data != null)
                        result.setValue(r.data);
                }
            }
        });

        return result;
    }

    /**
     * Casts the application context to HotlineApp, so this works only when the app's application
     * class is HotlineApp. The unread count is passed on unchanged.
     */
    public void updateBadgeCount(long conversationId, int unreadCount) {
        HotlineApp hotlineApp = ((HotlineApp) getAppContext().getApplicationContext());
        hotlineApp.updateConversationStatus(conversationId, unreadCount);
    }

    /**
     * Copies the sender and timing fields from the message into a request addressed to its one
     * conversation, picks the endpoint, and returns a LiveData that receives a RefreshState when
     * the call finishes. On a successful reply, the server's copy of the message is added to or
     * replaces an entry in the paginator's first conversation, and SENT is posted. If the
     * paginator is null or has no first conversation, nothing is posted. A failed or unsuccessful
     * reply posts FAILED with the file-upload error code.
     */
    public MutableLiveData<RefreshState> sendMessage(Message message, Context context,
                                              final ConversationPaginator conversationPaginator,
                                              boolean isBotConversation) {
        MutableLiveData<RefreshState> sendMessageLiveData = new MutableLiveData<>();

        SendMessageRequest sendMessageRequest = new SendMessageRequest();
        sendMessageRequest.setCreatedMillis(message.getCreatedMillis());
        sendMessageRequest.setMessageUserType(message.getMessageUserType());
        sendMessageRequest.setMessageUserName(message.getMessageUserName());
        sendMessageRequest.setMessageUserId(message.getMessageUserId());
        sendMessageRequest.setChannelId(message.getChannelId());
        sendMessageRequest.setMessage(message);

        List<String> conversationIds = new ArrayList<>();
        conversationIds.add(String.valueOf(message.getConversationId()));
        sendMessageRequest.setConversationIds(conversationIds);

        // Bot conversations go to the private reply endpoint; all others go to the regular reply
        // endpoint.
        Call<SendMessageResponse> call = isBotConversation ?
                getApi().replyPrivate(sendMessageRequest) : getApi().replyToConversation(sendMessageRequest);

        call.enqueue(new ApiCallback<SendMessageResponse>(context) {
            @Override
            public void onError(Call<SendMessageResponse> call, Throwable t) {
                sendMessageLiveData.setValue(
                        new RefreshState(false, ErrorMessageCode.ERROR_FILE_UPLOAD, MessageStatus.FAILED));
            }

            @Override
            public void onSuccess(Call<SendMessageResponse> call, Response<SendMessageResponse> response) {
                // All three checks are needed because an HTTP success can still carry a body whose
                // own success flag is false.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    Message outgoingMsg = response.body().getMessage();
                    ConversationResponse data = null;
                    if (conversationPaginator != null) {
                        data = conversationPaginator.getConversationResponse();
                    }
                    if (data != null && data.getFirstConversation() != null) {
                        List<Message> messages = data.getFirstConversation().getMessages();
                        MessageHelper.addOrReplaceMessage(messages, outgoingMsg);
                        sendMessageLiveData.setValue(new RefreshState(false, null, MessageStatus.SENT));
                    }
                } else {
                    sendMessageLiveData.setValue(
                            new RefreshState(false, ErrorMessageCode.ERROR_FILE_UPLOAD, MessageStatus.FAILED));
                }
            }
        });

        return sendMessageLiveData;
    }

    /**
     * True only when syncing is allowed and a previously fetched form has at least one field. It
     * never starts a fetch itself.
     */
    public boolean hasValidPropertyForm() {
        return canSync() && form != null && CollectionUtils.isNotEmptyCollection(form.getFields());
    }

    /**
     * Fire-and-forget: both callbacks ignore the result, so callers learn nothing about success or
     * failure.
     */
    public void updateConversationFlag(long conversationId, boolean flag) {
        getApi().setDoNotAutoResolve(String.valueOf(conversationId), flag).enqueue(new ApiCallback<GenericResponse>(getAppContext()) {
            @Override
            public void onError(Call<GenericResponse> call, Throwable t) {
                // Nothing to do
            }

            @Override
            public void onSuccess(Call<GenericResponse> call, Response<GenericResponse> response) {
                // Nothing to do
            }
        });
    }

    /**
     * Always calls the API, since shouldFetch returns true. The response is kept only in this
     * anonymous resource, so each call starts with a null cache and loadFromDb first emits null. A
     * fetch failure is reported through notifyUnauthorised.
     */
    public LiveData<Resource<GenericResponse>> updateConversationProperties(long id, Map<String, Object> conversationProperties) {
        return new NetworkBoundResource<GenericResponse, GenericResponse>(AppExecutors.getInstance()) {
            private GenericResponse cachedResponse = null;
            @Override
            protected void saveCallResult(@NonNull GenericResponse item) {
                cachedResponse = item;
            }

            @Override
            protected boolean shouldFetch(@Nullable GenericResponse data) {
                return true;
            }

            @NonNull
            @Override
            protected LiveData<GenericResponse> loadFromDb() {
                MutableLiveData<GenericResponse> mutableLiveData = new MutableLiveData<>();
                mutableLiveData.setValue(cachedResponse);
                return mutableLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<GenericResponse>> createCall() {
                // The request takes a list of ids, so the single id is wrapped in a one-element
                // list.
                List<String> conversationIds = new ArrayList<>();
                conversationIds.add(String.valueOf(id));
                UpdateConversationRequest updateConversationRequest = new UpdateConversationRequest();
                updateConversationRequest.setConversationIds(conversationIds);
                updateConversationRequest.setProperties(conversationProperties);
                return getApi().updateConversation(updateConversationRequest);
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * Sends the file at the fragment's content path as a multipart body. Returns a LiveData that
     * gets either the server's successful response or a FileUploadResponse carrying only an error
     * code. The fragment must be non-null, since its content path is read at once.
     */
    public LiveData<FileUploadResponse> uploadFile(FileFragment fileFragment) {
        Context context = getAppContext();
        MutableLiveData<FileUploadResponse> uploadFileResponseLiveData = new MutableLiveData<>();

        File file = new File(fileFragment.getContent());
        // Sent as a generic binary stream whatever the file's real type.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // addUnsafeNonAscii lets the header carry file names with non-ASCII characters, which
        // Headers.Builder.add would reject.
        Headers headers = new Headers.Builder()
                .addUnsafeNonAscii("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\"")
                .build();

        multipartPart = MultipartBody.Part.create(headers, fileBody);

        // The API instance is chosen by the timeout FileSizeTimeout gives for this file size.
        Call<FileUploadResponse> call = getIndexedApi(
                FileUtils.FileSizeTimeout.getTimeoutInSecondsForFileSize(fileFragment.getFileSize()))
                .uploadFile(fileFragment.getFileName2(), false, false, multipartPart);

        call.enqueue(new ApiCallback<FileUploadResponse>(context) {
            // One error holder per call. Its error code stays null unless one of the failure
            // branches below sets it.
            FileUploadResponse uploadResponse = new FileUploadResponse();
            @Override
            public void onError(Call<FileUploadResponse> call, Throwable t) {
                uploadResponse.setErrorMessageCode(ErrorMessageCode.ERROR_NETWORK_FILE_UPLOAD_FAILED);
                uploadFileResponseLiveData.setValue(uploadResponse);
            }

            @Override
            public void onSuccess(Call<FileUploadResponse> call, Response<FileUploadResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        uploadFileResponseLiveData.setValue(response.body());
                    } else {
                        String errorMessage = response.body().getErrorCodeStr();
                        // The server's error string is mapped to a known code. If it maps to
                        // nothing, the code stays null and nothing is posted for this response.
                        uploadResponse.setErrorMessageCode(ErrorMessageCode.getErrorCode(errorMessage));
                    }
                } else {
                    String errorMessageFromBackend = null;
                    // Reading the error body or parsing it as ApiError can throw. The finally
                    // block still sets a code, falling back to ERROR_FILE_UPLOAD when the string
                    // is missing or unknown.
                    try {
                        Gson gson = GsonProvider.createGson();
                        errorMessageFromBackend = response.errorBody() != null ? gson.fromJson(response.errorBody().string(),
                                ApiError.class).getErrorCodeStr() : null;
                    } catch (Exception e) {
                        AppLogger.logError("HOTLINE", e.toString());
                    } finally {
                        ErrorMessageCode errorMessageCode = ErrorMessageCode.getErrorCode(errorMessageFromBackend);
                        uploadResponse.setErrorMessageCode(
                                errorMessageCode != null ? errorMessageCode : ErrorMessageCode.ERROR_FILE_UPLOAD);
                    }
                }
                // After a successful body the code is still null and that body was already posted
                // above, so returning here avoids a second value.
                if(uploadResponse.getErrorMessageCode() == null) {
                    return;
                }
                uploadFileResponseLiveData.setValue(uploadResponse);
            }
        });

        return uploadFileResponseLiveData;
    }

    /**
     * Only drops the singleton. The next getInstance builds a new repository with an empty message
     * map, no form and no upload part, while callers still holding the old object keep its state.
     */
    @Override
    public boolean clearCache() {
        instance = null;

        return true;
    }

    /**
     * Records a locally created message: it is stored under its hop id in this conversation's map
     * and appended to the paginator's first conversation, then a broadcast announces it. The
     * paginator must be non-null. If the paginator has no response or no first conversation, only
     * the map is updated and no broadcast is sent.
     */
    public void addMessageToQueue(long conversationId, Message message,
                           ConversationPaginator conversationPaginator) {
        ConversationResponse conversationResponse = conversationPaginator.getConversationResponse();
        Map<String, Message> msgIdMessages =
                messagesByConversation.get(String.valueOf(conversationId));
        // An existing but empty inner map is replaced by a new one, the same as a missing map.
        if (CollectionUtils.isNotEmptyMap(msgIdMessages)) {
            msgIdMessages.put(message.getMsgHopId(), message);
        } else {
            Map<String, Message> newMsgIdMessages = new HashMap<>();
            newMsgIdMessages.put(message.getMsgHopId(), message);
            messagesByConversation.put(String.valueOf(conversationId), newMsgIdMessages);
        }

        if (conversationResponse != null && conversationResponse.getFirstConversation() != null) {
            // Covers both a null and an empty list, so the add below never meets a null list.
            if (CollectionUtils.isEmptyCollection(conversationResponse.getFirstConversation().getMessages())) {
                conversationResponse.getFirstConversation().setMessages(new ArrayList<>());
            }

            conversationResponse.getFirstConversation().getMessages().add(message);

            BroadcastHelper.sendAction(getAppContext(), "ACTION_MESSAGE_ADDED_TO_QUEUE");
        }
    }

    /**
     * Acts only on bot conversations while AgentState holds an agent. The flag passed to
     * HotlineApp is true when the conversation's assignee id is 0, and the analytics event logs
     * its negation. For example, an assignee of 0 sends true to the app and logs false.
     */
    public void sendConversationUpdate(Conversation conversation) {
        if (conversation == null) return;
        if (conversation.isBotConversation()) {
            Agent agent = AgentState.getInstance().getAgent();
            if (agent != null) {
                boolean isAssignedToAgent = conversation.getAssignedTo() == 0;
                EventTracker.logAssignToAgent(getAppContext(), !isAssignedToAgent);
                HotlineApp hotlineApp = (HotlineApp) getAppContext().getApplicationContext();
                hotlineApp.assignAgentToConversation(conversation.getConversationId(), agent.getUserId(), isAssignedToAgent);
            }
        }
    }

    /**
     * The cache lives in this anonymous resource, so every call starts empty and fetches when
     * canSync allows it. When syncing is off, shouldFetch returns false and loadFromDb emits
     * nothing, since its cache is still null.
     */
    public LiveData<Resource<ConversationResponse>> fetchConversation(long conversationId) {
        return new NetworkBoundResource<ConversationResponse, ConversationResponse>(AppExecutors.getInstance()) {
            private ConversationResponse cachedResponse = null;
            @Override
            protected void saveCallResult(@NonNull ConversationResponse item) {
                cachedResponse = item;
            }

            @Override
            protected boolean shouldFetch(@Nullable ConversationResponse data) {
                return canSync() && data == null;
            }

            @NonNull
            @Override
            protected MutableLiveData<ConversationResponse> loadFromDb() {
                final MutableLiveData<ConversationResponse> intermediateLiveData = new MutableLiveData<>();
                if (cachedResponse != null)
                    intermediateLiveData.setValue(cachedResponse);
                return intermediateLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<ConversationResponse>> createCall() {
                return getApi().getConversationV2(conversationId);
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * Settings are kept in the AutoResolveState singleton, so they are fetched only while it holds
     * none. Later calls are served from it without a request.
     */
    public LiveData<Resource<AutoResolveSettings>> fetchAutoResolveSettings() {
        return new NetworkBoundResource<AutoResolveSettings, AutoResolveSettings>(AppExecutors.getInstance()) {

            @Override
            protected void saveCallResult(@NonNull AutoResolveSettings item) {
                // A null item leaves the stored settings unchanged.
                if (item != null)
                    AutoResolveState.getInstance().setSettings(item);
            }

            @Override
            protected boolean shouldFetch(@Nullable AutoResolveSettings data) {
                return data == null;
            }

            @NonNull
            @Override
            protected LiveData<AutoResolveSettings> loadFromDb() {
                final MutableLiveData<AutoResolveSettings> intermediateLiveData = new MutableLiveData<>();

                intermediateLiveData.setValue(AutoResolveState.getInstance().getSettings());
                return intermediateLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<AutoResolveSettings>> createCall() {
                return getApi().getAutoResolveSettings();
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }

    /**
     * Stores the response's first form in the repository's form field. shouldFetch ignores its
     * data argument and checks that field instead, so once a form is stored no further request is
     * made. A response without a form leaves the field unset, so the next call fetches again.
     */
    public LiveData<Resource<ConversationPropertyForm>> fetchConversationPropertyForm() {
        return  new NetworkBoundResource<ConversationPropertyForm, ConversationPropertiesFormFieldsResponse>(AppExecutors.getInstance()) {
            @Override
            protected void onFetchStarted() {
                // NetworkBoundResource calls this only when a fetch's response fails; it also calls
                // notifyApiFailure, after the base bookkeeping.
                super.onFetchStarted();
                notifyApiFailure();
            }

            @Override
            protected void saveCallResult(@NonNull ConversationPropertiesFormFieldsResponse item) {
                if (item != null && item.getFirstForm() != null) {
                    form = item.getFirstForm();
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable ConversationPropertyForm data) {
                return canSync() && form == null;
            }

            @NonNull
            @Override
            protected LiveData<ConversationPropertyForm> loadFromDb() {
                MutableLiveData<ConversationPropertyForm> intermediateLiveData = new MutableLiveData<>();
                // Emits nothing until a form has been stored.
                if (form != null) {
                    intermediateLiveData.setValue(form);
                }
                return intermediateLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<ConversationPropertiesFormFieldsResponse>> createCall() {
                return getApi().getConversationForms();
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }

        }.getResult();
    }
}

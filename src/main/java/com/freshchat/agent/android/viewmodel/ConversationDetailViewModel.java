/*
 * Backs a conversation detail screen by turning repository and permission LiveData into
 * ready-to-show values: assignee options, status and resolve/reopen choices, reply capabilities,
 * ticket actions and file-attachment results. It also sends status changes and file messages. Many
 * async getters create a fresh MutableLiveData, observe a repository LiveData forever, detach
 * after the first usable value and emit a derived result. Shared state ties the calls together:
 * detailsLiveData and lastDetails are reused by every details load, selectedIds gates assignment
 * and status actions, usersById caches users, and readAgentsByConversation keeps the last
 * read-receipt grouping. Resolve choices come from the chained ResolvePermissionObserver,
 * MandatoryObserver and ReOpenPermissionObserver. A file message is queued, uploaded and only then
 * sent.
 */
package com.freshchat.agent.android.viewmodel;

import app.hotline.network.AppExecutors;
import app.hotline.network.MessageStatus;
import app.hotline.network.RefreshState;
import app.hotline.network.Resource;
import app.hotline.network.Status;
import app.analytics2.EventTracker;
import user.meta.UserMetaService;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.freshdesk.TicketRepository;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AgentOrGroup;
import com.freshchat.agent.android.model.AutoResolveSettings;
import com.freshchat.agent.android.model.Choice;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.FileUploadResponse;
import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.model.LocalFileLoadResponse;
import com.freshchat.agent.android.model.ReadAgent;
import com.freshchat.agent.android.model.ReadReceipt;
import com.freshchat.agent.android.model.ReplyType;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.model.rbac.AssignmentCapabilities;
import com.freshchat.agent.android.model.rbac.ReplyCapabilities;
import com.freshchat.agent.android.repository.ConversationDataSource;
import com.freshchat.agent.android.repository.ConversationDetailUseCase;
import com.freshchat.agent.android.repository.ConversationRepository;
import com.freshchat.agent.android.repository.MessageRepository;
import com.freshchat.agent.android.repository.PermissionRepository;
import com.freshchat.agent.android.reqres.model.ConversationResponse;
import com.freshchat.agent.android.reqres.model.GenericResponse;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ConversationPaginator;
import com.freshchat.agent.android.util.ConversationUtils;
import com.freshchat.agent.android.util.DateUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.FileUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.MessageChoices;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.ReplyTypeResolver;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.AutoResolveState;
import com.freshchat.agent.android.util.helper.FeatureFlags;
import com.freshchat.agent.android.util.helper.MessageHelper;
import com.freshchat.agent.android.util.helper.UserCache;
import com.freshchat.agent.android.util.parser.GsonProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationDetailViewModel extends BaseConversationDetailViewModel {
    private final TicketRepository freshdeskRepository;
    private final ConversationRepository conversationRepository;
    private final PermissionRepository conversationDataRepository;
    /**
     * Local user lookup filled by cacheUser and cacheUsers, handed out as the live map by
     * getUserCache and emptied by clearUserCache.
     */
    private final Map<Long, User> usersById;
        /**
         * Ids toggled by toggleSelectedId; while it is non-empty, hasSelectedIds is true, which
         * disables assignment in getAssignmentCapabilities and makes getStatusAction return NONE.
         */
        private final Set<String> selectedIds;

    public ConversationDetailViewModel(@NonNull Application app, ConversationRepository conversationRepository, TicketRepository freshdeskRepository, PermissionRepository conversationDataRepository, ConversationDataSource compatibilityRepository, MessageRepository compatibilityMessageRepository,
                                       AgentPreferences agentPreferences, ConversationDetailUseCase conversationDetailUseCase, UserMetaService userMetaService) {

        super(app, compatibilityRepository, compatibilityMessageRepository, agentPreferences, conversationDetailUseCase, userMetaService);

        this.conversationRepository = conversationRepository;
        this.freshdeskRepository = freshdeskRepository;
        this.conversationDataRepository = conversationDataRepository;
        this.usersById = new HashMap<>();
        this.selectedIds = new HashSet<>();
    }

    /**
     * Finds the first FileFragment whose getFileName2 equals the given fragment's, so
     * uploadFileMessage can put the uploaded fragment back in place of the local one; returns -1
     * for a null or empty list or when nothing matches.
     */
    private int indexOfFileFragment(@Nullable List<MessageFragment> messageFragmentList, FileFragment fileFragment) {
        if (CollectionUtils.isNotEmptyCollection(messageFragmentList)) {
            for (int i = 0; i < messageFragmentList.size(); i++) {
                MessageFragment fragment = messageFragmentList.get(i);
                if (fragment instanceof FileFragment && ((FileFragment) fragment).getFileName2().equals(fileFragment.getFileName2())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A null fragment counts as unsupported, which also keeps the size checks from reading a null
     * file. With an empty or missing deny set every extension passes; otherwise the extension must
     * not be an exact member of the set.
     */
    private boolean isUnsupportedFile(@Nullable FileFragment fileFragment ){
        if(null==fileFragment)
            return true;
        final Set<String> deniedExtensionsSet = RemoteConfigProvider.getFileUploadBlackListedTypes();
        if (CollectionUtils.isNotEmptyCollection(deniedExtensionsSet)) {
            return deniedExtensionsSet.contains(fileFragment.getFileExtension());
        }
        return false;
    }

    /**
     * Result of getStatusAction, telling the screen which status control to offer.
     */
    public enum ConversationActionType {NONE, REOPEN, RESOLVE, STATUS_UPDATE, RESOLVE_OPTIONS}

    /**
     * Ticket flow chosen by getTicketAction; ids 3, 4 and 5 count as ticket actions in
     * isTicketAction, while 1 and 2 do not.
     */
    public enum TicketAction {
        DIRECTLY_CREATE_TICKET(1), DIRECTLY_APPEND_TICKET(2), FILL_MANDATORY_PROPERTIES_AND_CREATE_TICKET(3), FILL_MANDATORY_PROPERTIES_AND_APPEND_TICKET(4), RESOLVE(5);

        int actionId;

        TicketAction(int actionId) {
            this.actionId = actionId;
        }

        /**
         * Linear scan over values(); an id with no constant, such as 0 or 6, yields null, so
         * callers must handle null.
         */
        public static TicketAction get(int actionId) {
            for (TicketAction ticketAction : values()) {
                if (ticketAction.actionId == actionId) {
                    return ticketAction;
                }
            }
            return null;
        }

        public int getActionId() {
            return actionId;
        }
    }

    /**
     * Returns false when no agent is logged in, so updateReadReceipts then skips no receipt.
     */
    private boolean isCurrentAgent(long agentId) {
        final Agent currentAgent = AgentState.getInstance().getAgent();
        if(currentAgent == null)
        {
            return false;
        }
        else {
            return currentAgent.getUserId() == agentId;
        }

    }

    /**
     * Looks up the conversation host among the participants and returns true only when that user
     * exists and is shadow-banned; getReplyCapabilities then turns replies off.
     */
    private boolean isRequesterValid(Conversation conversation) {
        if(conversation!=null) {
        final User user = UserHelper.findUserById(conversation.getConversationHostUserId(), conversation.getParticipants());
        return user != null && user.isShadowBanned();
        }

        return false;
    }

    /**
     * Serializes the map to JSON with Gson; a null map is passed on as null rather than as the
     * text of an empty object. Uses setValue, so it must run on the main thread.
     */
    private static void postSerializedMap(MutableLiveData<String> liveData, HashMap<String, Object> dataMap) {
        if (dataMap == null) {
            liveData.setValue(null);
            return;
        }
        String serializedMap = GsonProvider.createGson().toJson(dataMap);
        liveData.setValue(serializedMap);
    }

    /**
     * The entries come from askedUsers; a null askedUsers builds no list.
     * The same options list is appended to and re-emitted on every call.
     */
    private void appendAgentOptions(Conversation conversation, Collection<User> users, List<AgentOrGroup> options,
                                    MutableLiveData<List<AgentOrGroup>> liveData, List<User> askedUsers) {
        // A null conversation also leaves liveData untouched, so no value is emitted for it.
        if (askedUsers == null || conversation == null) {
            return;
        }
            for(User user : askedUsers) {
                // Each of the five characters is replaced with a string resource before the name
                // goes into the option; replaceAll takes a regex, but none of these characters is
                // special in one.
                String name = user.getFullName().replaceAll("<", getString(R.string.fc_less_than))
                        .replaceAll(">", getString(R.string.fc_greater_than))
                        .replaceAll("&", getString(R.string.fc_ampersand))
                        .replaceAll("'", getString(R.string.fc_single_quote))
                        .replaceAll("\"", getString(R.string.fc_double_quote));
                // Agent options carry no member list, unlike group options.
                options.add(new AgentOrGroup(String.valueOf(user.getId()), name, null));
            }
                // If the agents source emits again, its users are added after those from the
                // earlier emission in the same options list.
                liveData.setValue(options);

    }

    private void appendGroupOptions(Conversation conversation, List<AgentOrGroup> options,
                                    MutableLiveData<List<AgentOrGroup>> liveData, List<Group> askedGroups) {
        // A null group list or conversation leaves liveData without a value.
        if (askedGroups == null || conversation == null) {
            return;
        }
        for(int i=0;i<askedGroups.size();i++) {
            // Member ids pass through a HashSet, so duplicates collapse and the source order is
            // not kept; a group with null ids gets an empty list.
            List<String> userIds = new ArrayList<>();
            if(null != askedGroups.get(i) && askedGroups.get(i).getUserIds() != null) {
                Collection<Long> userIdsLong = askedGroups.get(i).getUserIds();
                Set<String> userIdsString = new HashSet<>();
                for(Long l : userIdsLong) {
                    userIdsString.add(String.valueOf(l));
                }
                userIds.addAll(userIdsString);
            }

            // Group names get the same five-character replacement as agent names.
            String name = askedGroups.get(i).getGroupName().replaceAll("<", getString(R.string.fc_less_than))
                    .replaceAll(">", getString(R.string.fc_greater_than))
                    .replaceAll("&", getString(R.string.fc_ampersand))
                    .replaceAll("'", getString(R.string.fc_single_quote))
                    .replaceAll("\"", getString(R.string.fc_double_quote));
            options.add(new AgentOrGroup(String.valueOf(askedGroups.get(i).getGroupId()), name, userIds));
        }
                // Emitted on each groups emission, with new groups added after any from earlier
                // emissions.
                liveData.setValue(options);

    }


    /**
     * Runs on the disk executor through loadFileAsync, hence postValue. It validates with
     * validateFileSize, the fixed 25 MB cap, and attaches the URI as an image fragment even when
     * validation returns an error, so the error code travels with the message.
     */
    private void loadLocalFile(Uri mediaUri, Message message, MutableLiveData<LocalFileLoadResponse> liveData) {
        FileFragment file = FileUtils.getFileFragmentFromUri(getApplication().getApplicationContext(), mediaUri);
        final ErrorMessageCode errorMessageCode = validateFileSize(file);
        Message messageWithImage = MessageHelper.addImageFragment(message, mediaUri);
        liveData.postValue(new LocalFileLoadResponse(errorMessageCode, messageWithImage));
    }

    /**
     * Requires a non-bot conversation and either the agent-assign or the group-assign capability;
     * a null conversation or capability object yields false.
     */
    private boolean canAssign(Conversation conversation, AssignmentCapabilities permissionStatus) {
        return conversation != null && permissionStatus != null && !isReadOnly(conversation) && (hasAssignPermission(permissionStatus) || permissionStatus.getCanAssignToGroup());
    }

    /**
     * Checks type before size: a null or denied file returns ERROR_UNSUPPORTED_FILE_FORMAT before
     * the repository size check runs, and null means the file may be uploaded.
     */
    @Nullable
    private ErrorMessageCode validateFileForUpload(FileFragment file) {
        if (isUnsupportedFile(file)) {
            return ErrorMessageCode.ERROR_UNSUPPORTED_FILE_FORMAT;
        }
        if (conversationRepository.isFileTooLarge(file)) {
            return ErrorMessageCode.ERROR_FILE_SIZE_LIMIT_EXCEEDED;
        }
        return null;
    }

    /**
     * Map keys used in status payloads by getConversationStatusMap and updateConversationStatus.
     */
    public final String statusKey="status", agentKey="agent";
    /**
     * Cached result of toggleSelectedId, so getAssignmentCapabilities and getStatusAction need not
     * inspect the set.
     */
    private boolean hasSelectedIds = false;

    /**
     * One result holder shared by every loadConversationDetails call; a null value means the fetch
     * is still loading.
     */
    private final MutableLiveData<HashMap<String, Object>> detailsLiveData= new MutableLiveData<>();
    /**
     * Last property map seen; re-emitted when a fetch fails, and replaced by
     * getConversationStatusMap with its edited map.
     */
    private HashMap<String, Object> lastDetails=new HashMap<>();

    /**
     * Observes the fetch until it leaves LOADING, then stops. Success with properties stores and
     * emits them; success without properties emits an empty map and leaves lastDetails alone; any
     * other status re-emits lastDetails. A success with no data or no first conversation emits
     * nothing. A null fetch LiveData returns the shared holder unchanged.
     */
    private LiveData<HashMap<String, Object>> loadConversationDetails(long id) {
        LiveData<Resource<ConversationResponse>> details = conversationRepository.fetchConversation(id);
        if(details!=null) {
            LiveDataUtils.observeForeverSafely(details, new Observer<Resource<ConversationResponse>>() {
                @Override
                public void onChanged(@Nullable Resource<ConversationResponse> response) {
                    // Loading values are forwarded as null and the observer stays attached;
                    // getConversationStatusMap reads null as not ready yet.
                    if (response == null || response.status == Status.LOADING) {
                        detailsLiveData.setValue(null);
                        return;
                    }
                    // Detached before branching, so each fetch produces at most one final value.
                    LiveDataUtils.removeObserverSafely(details, this);
                    if(response.status == Status.SUCCESS && response.data!=null && response.data.getFirstConversation()!=null) {
                        if(response.data.getFirstConversation().getProperties()!=null) {
                            final HashMap<String, Object> data = response.data.getFirstConversation().getProperties();
                            lastDetails=data;
                            detailsLiveData.setValue(data);
                        }
                        else {
                            detailsLiveData.setValue(new HashMap<>());
                        }
                    }
                    else if(response.status != Status.SUCCESS){
                        detailsLiveData.setValue(lastDetails);
                    }
                }
            });
        }
        return detailsLiveData;
    }

    /**
     * Same null and deny-list check as validateFileForUpload, then a fixed cap. The comparison is
     * strict, so a file of exactly 26214400 bytes (25 × 1024 × 1024) passes and one byte more
     * fails.
     */
    @Nullable
    private ErrorMessageCode validateFileSize(FileFragment file) {
        if (isUnsupportedFile(file)) {
            return ErrorMessageCode.ERROR_UNSUPPORTED_FILE_FORMAT;
        }
        // 25 MB
        if (file.getFileSize() > 26214400L) {
            return ErrorMessageCode.ERROR_FILE_SIZE_LIMIT_EXCEEDED;
        }
        return null;
    }

    /**
     * A null conversation gets an empty list through postValue, so it arrives asynchronously;
     * otherwise the repository decides from assignee, group and bot flag.
     */
    public LiveData<List<User>> getAgents(Conversation conversation) {
        if (conversation == null) {
            MutableLiveData<List<User>> liveData = new MutableLiveData<>();
            liveData.postValue(new ArrayList<>());
            return liveData;
        }
        return conversationDataRepository.getAssignableAgents(conversation.getAssignedTo(), conversation.getGroupId(), conversation.isBotConversation());
    }

    /**
     * Same null handling as getAgents, asking the repository for groups instead.
     */
    public LiveData<List<Group>> getGroups(Conversation conversation) {
        if (conversation == null) {
            MutableLiveData<List<Group>> liveData = new MutableLiveData<>();
            liveData.postValue(new ArrayList<>());
            return liveData;
        }
        return conversationDataRepository.getAssignableGroups(conversation.getAssignedTo(), conversation.getGroupId(), conversation.isBotConversation());
    }

    /**
     * Three outcomes. A null conversation gets both assign flags false. An unassigned
     * conversation, or any selected ids, gets only the disable flag, delivered at once with
     * setValue. Otherwise the repository result for the assignee and group is returned.
     */
    public LiveData<AssignmentCapabilities> getAssignmentCapabilities(Conversation conversation) {
        if (conversation == null) {
            MutableLiveData<AssignmentCapabilities> liveData = new MutableLiveData<>();
            AssignmentCapabilities permissionStatus = new AssignmentCapabilities();
            permissionStatus.setCanAssignToAgent(false);
            permissionStatus.setCanAssignToGroup(false);

            liveData.postValue(permissionStatus);
            return liveData;
        } else if (isUnassigned(conversation) || hasSelectedIds) {
            // Assignment is disabled for these conversations and while ids are selected
            MutableLiveData<AssignmentCapabilities> liveData = new MutableLiveData<>();
            AssignmentCapabilities permissionStatus = new AssignmentCapabilities();
            permissionStatus.setShouldDisableAssignment(true);
            liveData.setValue(permissionStatus);
            return liveData;
        }

        return conversationDataRepository.getAssignmentCapabilities(conversation.getAssignedTo(), conversation.getGroupId());
    }

    public LiveData<Resource<AutoResolveSettings>> getAutoResolveSettings() {
        return conversationRepository.fetchAutoResolveSettings();
    }

    /**
     * Waits for the shared details map, then overwrites group, agent and status from the
     * conversation and stores the result as lastDetails. Status is "2" for ticket actions, "0" for
     * assigned or bot conversations, and otherwise the numeric status; for example actionIdFilter
     * 5 (RESOLVE) gives "2" whatever the conversation's status. The conversation is dereferenced
     * at once, so it must not be null.
     */
    public LiveData<HashMap<String, Object>> getConversationStatusMap(Conversation conversation, int actionIdFilter) {
        LiveData<HashMap<String, Object>> details = loadConversationDetails(conversation.getConversationId());
        MutableLiveData<HashMap<String, Object>> statusMap=new MutableLiveData();
        LiveDataUtils.observeForeverSafely(details, new Observer<HashMap<String, Object>>() {
            @Override
            public void onChanged(@Nullable HashMap<String, Object> dataMap) {
                // Null is the loading signal from loadConversationDetails, so it is forwarded and
                // the observer stays attached for the real map.
                if(dataMap == null)
                {
                    statusMap.setValue(null);
                    return;
                }
                // The map is edited in place, so the object detailsLiveData delivered is the one
                // that changes.
                LiveDataUtils.removeObserverSafely(details, this);
                // update the initial values from the conversation object first
                final Conversation.CONVERSATION_STATUS conversationStatus = getConversationStatus(conversation);
                dataMap.put("group", String.valueOf(conversation.getGroupId()));
                dataMap.put(agentKey, String.valueOf(conversation.getAssignedTo()));

                if (isTicketAction(actionIdFilter)) {
                    dataMap.put(statusKey, "2");
                } else if(conversationStatus==Conversation.CONVERSATION_STATUS.ASSIGNED || isReadOnly(conversation)) {
                    dataMap.put(statusKey, "0");
                } else {
                    dataMap.put(statusKey, String.valueOf(conversationStatus.getStatus()));
                }
                lastDetails = dataMap;
                statusMap.setValue(dataMap);
            }
        });
        return statusMap;
    }

    /**
     * Null conversations are treated as OPEN.
     */
    public Conversation.CONVERSATION_STATUS getConversationStatus(@Nullable Conversation conversation) {
        return (conversation != null) ? Conversation.CONVERSATION_STATUS.getType(conversation.getStatus()) : Conversation.CONVERSATION_STATUS.OPEN;
    }

    /**
     * Returns the first FileFragment in list order, or null for a null or empty list or when none
     * exists.
     */
    @Nullable
    public FileFragment findFileFragment(@Nullable List<MessageFragment> messageFragmentList) {
        if (CollectionUtils.isNotEmptyCollection(messageFragmentList)) {
            for (int i = 0; i < messageFragmentList.size(); i++) {
                MessageFragment fragment = messageFragmentList.get(i);
                if (fragment instanceof FileFragment) {
                    return (FileFragment) fragment;
                }
            }
        }
        return null;
    }

    /**
     * JSON form of getConversationStatusMap; this observer is never removed, so every later
     * emission, null included, is serialized again.
     */
    public LiveData<String> getStatusValue(Conversation conversation, int actionIdFilter) {
        LiveData<HashMap<String, Object>> statusMap=getConversationStatusMap(conversation,actionIdFilter);
        MutableLiveData<String> serializedMap=new MutableLiveData<>();
        LiveDataUtils.observeForeverSafely(statusMap,(dataMap)->{
            postSerializedMap(serializedMap,dataMap);
        });
        return serializedMap;
    }

    /**
     * Builds agent choices from the assignable agents; the visible-users snapshot is taken once at
     * call time and passed along with each emission.
     */
    public LiveData<List<AgentOrGroup>> getAssignableAgents(Conversation conversation) {
        final MutableLiveData<List<AgentOrGroup>> assignableAgentLiveData = new MutableLiveData<>();
        final Collection<User> users = UserCache.getInstance().getVisibleUsers();
        final List<AgentOrGroup> options = new ArrayList<>();
        LiveData<List<User>> agentsFound = getAgents(conversation);
        LiveDataUtils.observeForeverSafely(agentsFound, (canAssignVisibleAgents) -> {
            appendAgentOptions(conversation, users, options, assignableAgentLiveData, canAssignVisibleAgents);
        });
        return assignableAgentLiveData;
    }

    public LiveData<List<AgentOrGroup>> getAssignableGroups(Conversation conversation) {
        final MutableLiveData<List<AgentOrGroup>> assignableGroupLiveData = new MutableLiveData<>();
        final List<AgentOrGroup> options = new ArrayList<>();
        LiveData<List<Group>> groupsFound = getGroups(conversation);
        LiveDataUtils.observeForeverSafely(groupsFound, (canAssignVisibleGroups) -> {
            appendGroupOptions(conversation, options, assignableGroupLiveData, canAssignVisibleGroups);
        });
        return assignableGroupLiveData;
    }

    public long getLoggedInAgentId() {
        return conversationRepository.getMaxFileSize();
    }

    /**
     * Mutates and returns the same message: it stamps channel, conversation, fixed source,
     * upload-state and user-type codes, and the current GMT time. The hop id is the millis as text
     * and later serves as the key removed from the repository message map in uploadFileMessage;
     * createdMillis comes from a second clock call. Sender fields stay unset when no agent is
     * logged in.
     */
    public Message buildOutgoingMessage(long conversationId, Message message, long channelId, boolean isPrivateNote) {
        message.setChannelId(channelId);
        message.setSource(2);
        message.setConversationId(conversationId);
        String messageHopId = DateUtils.currentGmtMillis() + "";
        message.setMsgHopId(messageHopId);
        message.setCreatedMillis(DateUtils.currentGmtMillis());
        message.setUploadState(1);
        message.setMessageUserType(2);
        Agent loggedInAgent = AgentState.getInstance().getAgent();
        if (loggedInAgent != null) {
            message.setMessageUserId(loggedInAgent.getUserId());
            message.setMessageUserName(loggedInAgent.getFullName());
        }
        message.setRead(true);
        // Only private notes change the message type; otherwise the type already on the message is
        // kept.
        if (isPrivateNote) {
            message.setMessageType(MessageHelper.MessageType.PRIVATE_NOTE.getType());
        }
        return message;
    }


    /**
     * Waits for hasReopenPermission, then builds choices from it, the auto-resolve flag, whether a
     * valid property form exists and the current status.
     */
    public MutableLiveData<List<Choice>> getReassignChoices(Conversation conversation) {
        final MutableLiveData<List<Choice>> liveData = new MutableLiveData<>();
        if (conversation == null) {
            liveData.setValue(null);
            return liveData;
        }

        LiveData<Boolean> hasReopenPermissionLiveData = hasReopenPermission(conversation);
        LiveDataUtils.observeForeverSafely(hasReopenPermissionLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasReopenPermission) {
                // Detached before the null check, so a null first value ends observation and
                // liveData never gets a value.
                LiveDataUtils.removeObserverSafely(hasReopenPermissionLiveData, this);

                if(hasReopenPermission == null) {
                    return;
                }

                final List<Choice> reassignChoices = MessageChoices.getConversationChoices(getApplication(), hasReopenPermission, conversation.isAutoResolveEnabled(), conversationRepository.hasValidPropertyForm(), conversation.getStatus());
                liveData.setValue(reassignChoices);
            }
        });
        return liveData;
    }

    public Map<Long, User> getUserCache() {
        return usersById;
    }

    /**
     * A null conversation or a shadow-banned host (see isRequesterValid) turns off both public and
     * private replies, and both settings point to the same Settings object. Otherwise the
     * repository decides from assignee, group, bot, phone and unassigned state.
     */
    public LiveData<ReplyCapabilities> getReplyCapabilities(Conversation conversation) {
        if (conversation == null || isRequesterValid(conversation)) {
            MutableLiveData<ReplyCapabilities> liveData = new MutableLiveData<>();
            ReplyCapabilities replyCapabilities = new ReplyCapabilities();
            ReplyCapabilities.Settings replySetting = new ReplyCapabilities.Settings();
            replySetting.setCanReply(false);
            replyCapabilities.setPrivateReplySettings(replySetting);
            replyCapabilities.setReplySettings(replySetting);
            liveData.postValue(replyCapabilities);
            return liveData;
        }

        return conversationDataRepository.getReplyCapabilities(conversation.getAssignedTo(), conversation.getGroupId(), conversation.isBotConversation(), ConversationUtils.isPhoneConversation(conversation), isUnassigned(conversation));
    }

    /**
     * isDescriptionRequired only acts as a trigger: its value is ignored, and the reply types
     * depend on the application and the conversation's source.
     */
    public LiveData<List<ReplyType>> getReplyTypes(Conversation conversation) {
        final MutableLiveData<List<ReplyType>> liveData = new MutableLiveData<>();
        if (conversation == null) {
            liveData.setValue(null);
            return liveData;
        }

        LiveData<Boolean> isDescriptionRequiredLiveData = freshdeskRepository.isDescriptionRequired();
        LiveDataUtils.observeForeverSafely(isDescriptionRequiredLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isDescriptionRequired) {
                LiveDataUtils.removeObserverSafely(isDescriptionRequiredLiveData, this);
                final List<ReplyType> replyTypes = ReplyTypeResolver.INSTANCE.getReplyTypes(getApplication(), conversation.getSource());
                liveData.setValue(replyTypes);
            }
        });
        return liveData;
    }

    /**
     * Reopen choices depend only on whether a ticket is mandatory to resolve; a null flag counts
     * as false.
     */
    public LiveData<List<Choice>> getReopenChoices(Conversation conversation) {
        final MutableLiveData<List<Choice>> liveData = new MutableLiveData<>();
        if (conversation == null) {
            liveData.setValue(null);
            return liveData;
        }

        LiveData<Boolean> isDescriptionRequiredLiveData = freshdeskRepository.isFdTicketMandatoryToResolve();
        LiveDataUtils.observeForeverSafely(isDescriptionRequiredLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isDescriptionRequired) {
                LiveDataUtils.removeObserverSafely(isDescriptionRequiredLiveData, this);
                final boolean isDescriptionFieldRequired = (isDescriptionRequired != null && isDescriptionRequired);
                final List<Choice> choices = MessageChoices.getAgentChoices(getApplication(), isDescriptionFieldRequired);
                liveData.setValue(choices);
            }
        });
        return liveData;
    }

    /**
     * Builds resolve choices through three chained observers: resolve permission, then the
     * mandatory-ticket flag, then reopen permission. Each step takes its first non-null value
     * before adding the next source. The ticket feature flag is read once here. Because the result
     * is a MediatorLiveData, its sources are only observed while the returned LiveData has active
     * observers.
     */
    public LiveData<List<Choice>> getResolveChoices(Conversation conversation) {
        final MediatorLiveData<List<Choice>> liveData = new MediatorLiveData<>();
        if (conversation == null) {
            liveData.setValue(null);
            return liveData;
        }

        LiveData<Boolean> mandatoryLiveData = freshdeskRepository.isFdTicketMandatoryToResolve();
        LiveData<Boolean> hasResolvePermissionLiveData = conversationDataRepository.canResolve(conversation);
        LiveData<Boolean> hasReopenPermissionLiveData = conversationDataRepository.canReopen(conversation);
        final boolean featureEnabled = freshdeskRepository.isFeatureEnabled();

        LiveDataUtils.addSourceSafely(liveData, hasResolvePermissionLiveData, new ResolvePermissionObserver(this, hasResolvePermissionLiveData, liveData, mandatoryLiveData, hasReopenPermissionLiveData, featureEnabled));
        return liveData;
    }

    /**
     * Returns null until updateReadReceipts has stored a non-empty grouping; otherwise returns the
     * list stored under the given value, or null when there is none.
     */
    public List<ReadAgent> getReadAgents(long conversationId) {
        if(CollectionUtils.isEmptyMap(readAgentsByConversation)) {
            return null;
        }
        else {
            return readAgentsByConversation.get(conversationId);
        }
    }

    /**
     * True only for a non-null fragment whose file hash is still null.
     */
    public boolean hasNoUploadError(FileFragment file) {
        return file != null && file.getFileHash() == null;
    }

    /**
     * A null conversation gets false through postValue; otherwise the repository checks the
     * conversation's group.
     */
    public LiveData<Boolean> getGroupMembershipState(Conversation conversation) {
        if (conversation == null) {
            MutableLiveData<Boolean> liveData = new MutableLiveData<>();
            liveData.postValue(false);
            return liveData;
        }
        return conversationDataRepository.hasActiveGroupMembers(conversation.getGroupId());
    }

    /**
     * Read-receipt grouping from the last updateReadReceipts call that produced entries; null
     * before that.
     */
    private HashMap<Long, List<ReadAgent>> readAgentsByConversation;

    /**
     * Id of the selected conversation; it starts at 0, so a first selectConversation(0) loads
     * nothing.
     */
    private long conversationId;

    /**
     * Read-only here means a bot conversation; a null conversation is not read-only.
     */
    public boolean isReadOnly(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        return conversation.isBotConversation();
    }

    public boolean isNetworkAvailable() {
        return conversationRepository.canSync();
    }

    /**
     * Emits the ticket-mandatory-to-resolve flag from the ticket repository, with null mapped to
     * false; a null conversation gets false at once.
     */
    public LiveData<Boolean> getReopenPermission(Conversation conversation) {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        if (conversation == null) {
            liveData.setValue(false);
            return liveData;
        }

        LiveData<Boolean> isDescriptionRequiredLiveData = freshdeskRepository.isFdTicketMandatoryToResolve();
        LiveDataUtils.observeForeverSafely(isDescriptionRequiredLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isDescriptionRequired) {
                LiveDataUtils.removeObserverSafely(isDescriptionRequiredLiveData, this);
                final boolean isDescriptionFieldRequired = (isDescriptionRequired != null && isDescriptionRequired);
                liveData.setValue(isDescriptionFieldRequired);
            }
        });
        return liveData;
    }

    public LiveData<Boolean> getMandatoryFlag() {
        return conversationDataRepository.hasAnyGroups();
    }

    /**
     * Ids 5, 4 and 3 count. DIRECTLY_CREATE_TICKET (1) and DIRECTLY_APPEND_TICKET (2) do not, so
     * getConversationStatusMap keeps the real status for them.
     */
    public boolean isTicketAction(int actionId) {
        return actionId == TicketAction.RESOLVE.getActionId() || actionId == TicketAction.FILL_MANDATORY_PROPERTIES_AND_APPEND_TICKET.getActionId() || actionId == TicketAction.FILL_MANDATORY_PROPERTIES_AND_CREATE_TICKET.getActionId();
    }

    /**
     * Reads the URI on the disk executor and posts the result back. Unlike loadFileAsync, it
     * validates with the repository size limit and adds a generic file fragment. The error code,
     * or null when the file is acceptable, travels with the message.
     */
    public LiveData<LocalFileLoadResponse> loadFileInBackground(Message message, Uri mediaUri) {
        final MutableLiveData<LocalFileLoadResponse> liveData = new MutableLiveData<>();
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {

                FileFragment file = FileUtils.getFileFragmentFromUri(getApplication().getApplicationContext(), mediaUri);
                final ErrorMessageCode errorMessageCode = validateFileForUpload(file);
                Message messageWithImage = MessageHelper.addFileFragment(message, file);
                LocalFileLoadResponse response = new LocalFileLoadResponse(errorMessageCode, messageWithImage);
                liveData.postValue(response);
            }
        });
        return liveData;
    }

    public LiveData<LocalFileLoadResponse> loadFileAsync(Message message, Uri mediaUri) {
        final MutableLiveData<LocalFileLoadResponse> liveData = new MutableLiveData<>();
        AppExecutors.getInstance().getDiskIO().execute(() -> {
            loadLocalFile(mediaUri, message, liveData);
        });
        return liveData;
    }

    public void trackAttachFileClick() {
        logEvent(conversationRepository, "chat_attach_file_click");
    }

    /**
     * Sequence: reject messages with no fragments, stamp and queue the message, find its file
     * fragment, upload it, put the uploaded fragment back, then send. The returned RefreshState is
     * FAILED on any early exit or upload error, SENDING once the upload succeeds, and then the
     * first non-null state from the send.
     */
    public LiveData<RefreshState> uploadFileMessage(final HotlineApp hotlineApp, final long conversationId, final Message message, final long channelId, final boolean isPrivateNote, ConversationPaginator conversationPaginator) {
        final MutableLiveData<RefreshState> liveData = new MutableLiveData<>();
        final List<MessageFragment> messageFragmentList = message.getMessageFragments();
        if (CollectionUtils.isEmptyCollection(messageFragmentList)) {
            liveData.setValue(new RefreshState(true, ErrorMessageCode.ERROR_FILE_UPLOAD, MessageStatus.FAILED));
            return liveData;
        }
        final Message outgoingMessage = buildOutgoingMessage(conversationId, message, channelId, isPrivateNote);
        conversationRepository.addMessageToQueue(conversationId, outgoingMessage, conversationPaginator);
        final FileFragment fileFragment = findFileFragment(messageFragmentList);
        // addMessageToQueue has already run, so this failure is reported after the message was
        // handed to the queue.
        if (fileFragment == null) {
            liveData.setValue(new RefreshState(true, ErrorMessageCode.ERROR_FILE_UPLOAD, MessageStatus.FAILED));
            return liveData;
        }

                final LiveData<com.freshchat.agent.android.model.FileUploadResponse> uploadLiveData = conversationRepository
                        .uploadFile(fileFragment);
                LiveDataUtils.observeForeverSafely(uploadLiveData, new Observer<com.freshchat.agent.android.model.FileUploadResponse>() {
                    @Override
                    public void onChanged(@Nullable com.freshchat.agent.android.model.FileUploadResponse fileUploadResponse) {
                        // A null response skips every branch and only removes the observer, so
                        // nothing is emitted for it.
                        if (fileUploadResponse != null) {
                            if (fileUploadResponse.getFileFragment() != null) {
                                // Matched by file name. When no fragment matches, this returns
                                // before the cleanup below and the observer stays attached for
                                // later values.
                                final int index = indexOfFileFragment(messageFragmentList, fileUploadResponse.getFileFragment());
                                if (index == -1) {
                                    return;
                                }
                                // Replaces the fragment in the list taken from message, and
                                // outgoingMessage is that same message because
                                // buildOutgoingMessage returns its argument.
                                messageFragmentList.set(index, fileUploadResponse.getFileFragment());
                                liveData.setValue(new RefreshState(false, null, MessageStatus.SENDING));
                                final MutableLiveData<RefreshState> sendLiveData = conversationRepository.sendMessage(outgoingMessage, hotlineApp.getApplicationContext(), conversationPaginator, isPrivateNote);
                                LiveDataUtils.observeForeverSafely(sendLiveData, new Observer<RefreshState>() {
                                    @Override
                                    public void onChanged(@Nullable RefreshState refreshState) {
                                        if (refreshState == null) {
                                            return;
                                        }
                                        // Forwards the first non-null send state, then stops
                                        // listening.
                                        liveData.setValue(refreshState);
                                        LiveDataUtils.removeObserverSafely(sendLiveData, this);
                                    }
                                });
                            } else {
                                // Mark the upload as failed on the local file fragment and the message
                                fileFragment.setUploadFailed(true);
                                // The error code from the response is recorded on the fragment and
                                // also reported in the FAILED state below.
                                fileFragment.setErrorMessageCode(fileUploadResponse.getErrorMessageCode());
                                message.setUploadState(999);
                                liveData.setValue(new RefreshState(true, fileUploadResponse.getErrorMessageCode(), MessageStatus.FAILED));
                            }
                            // Runs after both success and failure: once the upload has answered,
                            // the entry keyed by the hop id is dropped from the repository map,
                            // even while the send is still pending.
                            final Map<String, Message> map = conversationRepository.getMessages(conversationId);
                            if (CollectionUtils.isNotEmptyMap(map)) {
                                map.remove(outgoingMessage.getMsgHopId());
                            }
                        }
                        LiveDataUtils.removeObserverSafely(uploadLiveData, this);
                    }
                });
        return liveData;
    }

    /**
     * Reloads details only when the id changes, so selecting the same conversation again reuses
     * the last result.
     */
    public void selectConversation(long conversationId) {
        if (this.conversationId != conversationId) {
            this.conversationId = conversationId;
            loadConversationDetails(conversationId);
        }
    }

    /**
     * Null counts as unassigned; otherwise only the internal meta flag marks it, so a missing meta
     * means assigned.
     */
    public boolean isUnassigned(Conversation conversation) {
        return conversation == null || (conversation.getInternalMeta() != null && conversation.getInternalMeta().isUnassigned());
    }

    /**
     * Sends the conversation's current auto-resolve flag to analytics and to the repository; it
     * does not flip the flag itself.
     */
    public void updateMuteState(Conversation currentConversation) {
        if (currentConversation == null) {
            return;
        }

        final boolean isFlagEnabled = currentConversation.isAutoResolveEnabled();
        EventTracker.logAutoResolveToggle(getApplication(), isFlagEnabled);
        conversationRepository.updateConversationFlag(currentConversation.getConversationId(), isFlagEnabled);
    }

    public void assignToMe(Conversation currentConversation) {
        logEvent(conversationRepository, "assign_to_me_click");
        conversationRepository.sendConversationUpdate(currentConversation);
    }

    /**
     * Set semantics make repeated adds or removes harmless; hasSelectedIds is recomputed after
     * every change.
     */
    public void toggleSelectedId(String entityId, boolean isChecked) {
        if(isChecked) {
            selectedIds.add(entityId);
        }
        else {
            selectedIds.remove(entityId);
        }
        hasSelectedIds=CollectionUtils.isNotEmptyCollection(selectedIds);
    }

    /**
     * Only the agent-assign flag counts here; group assignment is checked separately in canAssign.
     */
    public boolean hasAssignPermission(AssignmentCapabilities permissionStatus) {
        if (permissionStatus == null) {
            return false;
        }
        return permissionStatus.getCanAssignToAgent();
    }

    /**
     * @param conversation   The target Conversation to which the action should be performed upon.
     * @param actionType     The action to be taken on the given conversation.
     */
    public void updateConversationStatus(Conversation conversation, int actionType) {
        if (conversation == null) {
            AppLogger.logInfo("HOTLINE", "Unable to update conversation status, because conversation is null");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        final Conversation.CONVERSATION_STATUS conversationStatus = Conversation.CONVERSATION_STATUS.getType(conversation.getStatus());
        // A code not handled below falls through every case and does nothing. Example: a RESOLVED
        // conversation assigned to agent 42 with action 7 sends a map with the OPEN status code
        // and agent "42".
        switch (actionType) {
            case 10: // resolve
                // Resolve sends no property update from here; it refreshes, sets the badge to the
                // resolved status and logs the event.
                refreshConversation();
                conversationRepository.updateBadgeCount(conversation.getConversationId(), Conversation.CONVERSATION_STATUS.RESOLVED.getStatus());
                logEvent(conversationRepository, "chat_resolve");
                break;

            case 7: // reopen
                // Reopening is skipped when the conversation is already open or assigned.
                if (!conversationStatus.equals(Conversation.CONVERSATION_STATUS.OPEN) && !conversationStatus.equals(Conversation.CONVERSATION_STATUS.ASSIGNED)) {
                    map.put(statusKey, String.valueOf(Conversation.CONVERSATION_STATUS.OPEN.getStatus()));
                    // An assignee id of 0 sends only the status key, so no agent is written.
                    if(conversation.getAssignedTo() != 0L) {
                        map.put(agentKey, String.valueOf(conversation.getAssignedTo()));
                    }
                    pushStatusUpdate(conversation.getConversationId(), map);
                    logEvent(conversationRepository, "chat_open");
                }
                break;

            case 9: // waiting on internal team
                // If the conversation is already in the target status, no request is sent and no
                // event is logged.
                if (conversationStatus.equals(Conversation.CONVERSATION_STATUS.WAITING_ON_INTERNAL_TEAMS)) {
                    return;
                }
                map.put(statusKey, String.valueOf(Conversation.CONVERSATION_STATUS.WAITING_ON_INTERNAL_TEAMS.getStatus()));
                pushStatusUpdate(conversation.getConversationId(), map);
                logEvent(conversationRepository, "chat_waiting_on_internal_team");
                break;

            case 8: // waiting on customer
                if (conversationStatus.equals(Conversation.CONVERSATION_STATUS.WAITING_ON_CUSTOMER)) {
                    return;
                }
                map.put(statusKey, String.valueOf(Conversation.CONVERSATION_STATUS.WAITING_ON_CUSTOMER.getStatus()));
                pushStatusUpdate(conversation.getConversationId(), map);
                logEvent(conversationRepository, "chat_waiting_on_customer");
                break;
        }

    }

    public LiveData<Boolean> getConversationFlag(Conversation conversation) {
        return conversationDataRepository.canRead(conversation);
    }

    /**
     * Attaches only when the returned LiveData has no observers, so repeated calls that get the
     * same instance do not stack observers. Success broadcasts ACTION_CONVERSATION_STATUS_CHANGED
     * and detaches. Any other value, including null or loading, logs an error and keeps listening.
     */
    public void pushStatusUpdate(long conversationId, Map<String, Object> map) {
        final LiveData<Resource<GenericResponse>> update
                = conversationRepository.updateConversationProperties(conversationId, map);
        if(!update.hasObservers()) {
            LiveDataUtils.observeForeverSafely(update, new Observer<Resource<GenericResponse>>() {
                @Override
                public void onChanged(@Nullable Resource<GenericResponse> response) {
                    if (response != null && response.status == Status.SUCCESS) {
                        BroadcastHelper.sendAction(getApplication().getApplicationContext(), "ACTION_CONVERSATION_STATUS_CHANGED");
                        LiveDataUtils.removeObserverSafely(update, this);
                    } else {
                        AppLogger.logError("HOTLINE", "Conversation update failed");
                    }
                }
            });
        }
    }

    public void refreshConversation() {
        recordRetry(conversationRepository);
    }

    public boolean checkAssignPermission(Conversation conversation, AssignmentCapabilities permissionStatus) {
        return canAssign(conversation, permissionStatus);
    }

    /**
     * Skips ids of 0 or below and ids already cached. It stores nothing when the global UserCache
     * lacks the user, so a later call tries again.
     */
    public void cacheUser(long userId) {
        if (userId > 0 && !usersById.containsKey(userId)) {
            User user = UserCache.getInstance().getUser(userId);
            if (user != null) {
                usersById.put(userId, user);
            }
        }
    }

    /**
     * Null conversations get a LiveData that never emits. Resolve permission is only consulted for
     * non-bot conversations in an auto-resolve group; every other conversation gets false.
     */
    public LiveData<Boolean> hasReopenPermission(Conversation conversation) {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        if(conversation == null) {
            return liveData;
        }
        boolean isResolvePermissionRequired = false;
        if (!conversation.isBotConversation() && AutoResolveState.getInstance()
                            .isAutoResolveGroup(conversation.getGroupId())) {
            isResolvePermissionRequired = true;
        }
        if(!isResolvePermissionRequired) {
                    liveData.postValue(isResolvePermissionRequired);
        } else {
                    final LiveData<Boolean> canResolve = conversationDataRepository.canResolve(conversation);
                    // Uses observeForever directly and waits for the first non-null permission
                    // before detaching.
                    canResolve.observeForever(new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean hasPermission) {
                            if (hasPermission == null) {
                                return;
                            }
                            canResolve.removeObserver(this);
                            liveData.postValue(hasPermission);
                        }
                    });
        }
        return liveData;
    }

    /**
     * Prefers the instance already in the global UserCache, falls back to the given user, and
     * overwrites any existing entry for that id.
     */
    public void cacheUsers(List<User> users) {
        if (CollectionUtils.isEmptyCollection(users)) {
            return;
        }
        for (User user : users) {
            User userPointer = UserCache.getInstance().getUser(user.getId());
            usersById.put(user.getId(), (userPointer != null) ? userPointer : user);
        }
    }

    /**
     * Returns NONE for null or bot conversations and while ids are selected. Resolved
     * conversations get REOPEN only with reopen permission and an assignee. Others get
     * STATUS_UPDATE when CUSTOM_STATUS_PHASE2 is on, with no permission check. Otherwise they get
     * RESOLVE_OPTIONS or RESOLVE, chosen by the ticket feature flag, if resolve permission exists
     * and the conversation is assigned.
     */
    public LiveData<ConversationActionType> getStatusAction(Conversation conversation) {
        final MutableLiveData<ConversationActionType> liveData = new MutableLiveData<>();
        if(conversation==null || hasSelectedIds || conversation.isBotConversation()) {
            liveData.setValue(ConversationActionType.NONE);
            return liveData;
        }
        if(getConversationStatus(conversation)== Conversation.CONVERSATION_STATUS.RESOLVED) {
            final LiveData<Boolean> openPermission = conversationDataRepository.canReopen(conversation);
            LiveDataUtils.observeForeverSafely(openPermission, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean hasOpenPermission) {
                    if (hasOpenPermission == null) {
                        return;
                    }
                    LiveDataUtils.removeObserverSafely(openPermission, this);
                    final ConversationActionType actionType =
                            hasOpenPermission && !isUnassigned(conversation) ? ConversationActionType.REOPEN : ConversationActionType.NONE;
                    liveData.setValue(actionType);
                }
            });
        }
        else
        {
            if(FeatureFlags.getInstance().isFeatureEnabled(FeatureFlags.FeatureName.CUSTOM_STATUS_PHASE2)) {
                liveData.setValue(ConversationActionType.STATUS_UPDATE);
                return liveData;
            }
            else {
                final LiveData<Boolean> resolvePermission = conversationDataRepository.canResolve(conversation);
                LiveDataUtils.observeForeverSafely(resolvePermission, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable final Boolean hasResolvePermission) {
                        if (hasResolvePermission == null) {
                            return;
                        }
                        LiveDataUtils.removeObserverSafely(resolvePermission, this);
                        final boolean featureEnabled = freshdeskRepository.isFeatureEnabled();
                        final ConversationActionType actionType =
                                hasResolvePermission && !isUnassigned(conversation) ? (featureEnabled ? ConversationActionType.RESOLVE_OPTIONS : ConversationActionType.RESOLVE) : ConversationActionType.NONE;
                        liveData.setValue(actionType);
                    }
                });
            }
        }
        return liveData;
    }

    /**
     * Sorts the receipts with receiptComparator, then groups other agents' receipts by their
     * readUntil value. Each entry carries the agent's name, picture and read time from UserCache.
     * Receipts of the logged-in agent are skipped, and nothing is grouped when the visible-user
     * cache is empty. A receipt whose user is missing still leaves a list, possibly empty, for its
     * readUntil.
     */
    public void updateReadReceipts(List<ReadReceipt> receipts) {
        HashMap<Long, List<ReadAgent>> agentMap = new HashMap<>();
        Collections.sort(receipts, ConversationUtils.receiptComparator);
        if(CollectionUtils.isNotEmptyCollection(receipts) && CollectionUtils.isNotEmptyCollection(UserCache.getInstance().getVisibleUsers())) {
            for(ReadReceipt readReceipt : receipts) {
                if(isCurrentAgent(readReceipt.getAgentId())) {
                    continue;
                }
                long readUntil = readReceipt.getReadUntil();
                // The existing list is reused when present, so several agents who read up to the
                // same point share one entry.
                List<ReadAgent> agentList = (agentMap.containsKey(readUntil) && agentMap.get(readUntil) != null) ? agentMap.get(readUntil) : null;
                if(CollectionUtils.isEmptyCollection(agentList)) {
                    agentList = new ArrayList<>();
                }
                User user = UserCache.getInstance().getUser(readReceipt.getAgentId());
                if(user != null) {
                    ReadAgent readAgent = new ReadAgent();
                    readAgent.setId(user.getId());
                    readAgent.setName(user.getFullName());
                    readAgent.setProfilePicUrl(user.getProfilePicUrl());
                    readAgent.setReadAt(readReceipt.getReadAt());
                    agentList.add(readAgent);
                }
                agentMap.put(readUntil, agentList);
            }
        }
        // An empty result keeps the previous grouping instead of clearing it.
        if(CollectionUtils.isNotEmptyMap(agentMap)) {
            readAgentsByConversation = agentMap;
        }
    }

    public void clearUserCache() {
        usersById.clear();
    }



    /**
     * Chooses direct create or append when mandatory properties may be skipped or the repository
     * cannot sync; otherwise chooses the flow that fills mandatory properties first.
     * isCreateFlowNeeded picks create over append in both cases, and a null flag counts as not
     * skipping.
     */
    public LiveData<TicketAction> getTicketAction(boolean isCreateFlowNeeded) {
        final MutableLiveData<TicketAction> liveData = new MutableLiveData<>();
        final LiveData<Boolean> isRestricted = freshdeskRepository.shouldSkipMandatoryProperties();
        LiveDataUtils.observeForeverSafely(isRestricted, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isFeatureEnabled) {
                LiveDataUtils.removeObserverSafely(isRestricted, this);

                if ((isFeatureEnabled != null && isFeatureEnabled) || !conversationRepository.canSync()) {
                    if (isCreateFlowNeeded) {
                        liveData.setValue(TicketAction.DIRECTLY_CREATE_TICKET);
                    } else {
                        liveData.setValue(TicketAction.DIRECTLY_APPEND_TICKET);
                    }

                } else if (isCreateFlowNeeded) {
                    liveData.setValue(TicketAction.FILL_MANDATORY_PROPERTIES_AND_CREATE_TICKET);
                } else {
                    liveData.setValue(TicketAction.FILL_MANDATORY_PROPERTIES_AND_APPEND_TICKET);
                }
            }
        });
        return liveData;
    }

    /**
     * Only bot conversations get a label: the me label when the agent-assign flag is set, the bot
     * label otherwise. All other cases, nulls included, return null.
     */
    public String getAssignmentLabel(Conversation conversation, AssignmentCapabilities permissionStatus) {
        if (conversation == null || permissionStatus == null) {
            return null;
        }
        if (isReadOnly(conversation)) {
            return hasAssignPermission(permissionStatus) ? getString(R.string.fc_assignee_me)
                        : getString(R.string.fc_assignee_bot);
            } else {
                return null;
            }
        }

}

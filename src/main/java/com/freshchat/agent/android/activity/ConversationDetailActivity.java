/*
 * Shows one conversation's messages and lets the agent reply, attach files, assign the
 * conversation and change its status. Opening an intent resets the state and asks the app to fetch
 * the conversation into the shared paginator. The fetch-completed broadcast then schedules a
 * debounced applyConversationResponse, which clones, sorts and filters the messages, hands them to
 * the list adapter, and refreshes the header, menu actions and permission-driven UI. Outgoing
 * content is built up in the inherited message and attachmentPaths fields and sent through
 * sendMessageToServer. The static currentConversationId records which conversation is in the
 * foreground, so broadcasts and other classes can check against it.
 */
package com.freshchat.agent.android.activity;

import callbacks.DetailListener;
import callbacks.GroupSelectionListener;
import callbacks.RequestCallback;
import callbacks.ScrollToTopHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;

import accessibility.AccessibilityHelper;
import app.ui.chat.MessageDataMapperKt;
import app.ui.chat.MessageListAdapter;
import app.ui.chat.ReplyTypeAdapter;
import app.analytics2.EventTracker;
import component.AppComponentProvider;
import app.deeplink.DeeplinkParams;
import app.deeplink.DeeplinkType;
import app.inject.ConversationComponent;
import com.freshchat.agent.android.util.AppAlertDialog;
import kotlin.Unit;
import app.image.FallbackImageHandler;
import app.image.ImageInfo;
import app.image.ImageUtils;
import player.PlayerListener;
import recent.RecentConversationStore;
import ui.UiMessage;
import app.hotline.network.MessageStatus;
import app.hotline.network.RefreshState;
import app.hotline.network.Resource;
import com.freshchat.agent.android.model.AutoResolveSettings;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.fragment.AgentAssignmentBottomSheet;
import com.freshchat.agent.android.fragment.BaseAssignmentBottomSheetDialogFragment;
import com.freshchat.agent.android.fragment.ChoiceBottomSheet;
import com.freshchat.agent.android.fragment.GroupBottomSheetDialogFragment;
import com.freshchat.agent.android.fragment.ReadAgentsBottomSheetDialogFragment;
import com.freshchat.agent.android.fragment.ReplyTypeBottomSheetDialogFragment;
import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AgentOrGroup;
import com.freshchat.agent.android.model.CannedResponse;
import com.freshchat.agent.android.model.Choice;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.model.LocalFileLoadResponse;
import com.freshchat.agent.android.model.ReadAgent;
import com.freshchat.agent.android.model.ReadReceipt;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.ButtonFragment;
import com.freshchat.agent.android.model.message.fragment.CallFragment;
import com.freshchat.agent.android.model.message.fragment.CallStatus;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.model.message.fragment.TextFragment;
import com.freshchat.agent.android.model.rbac.AssignmentCapabilities;
import com.freshchat.agent.android.model.rbac.ReplyCapabilities;
import com.freshchat.agent.android.reqres.model.ConversationResponse;
import com.freshchat.agent.android.reqres.model.PlaceHolderMeta;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ConversationPaginator;
import com.freshchat.agent.android.util.ConversationUtils;
import com.freshchat.agent.android.util.DeepLinkUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.FileUtils;
import com.freshchat.agent.android.util.FileOpener;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.PlaceholderExtractor;
import com.freshchat.agent.android.util.ReplyTypeId;
import com.freshchat.agent.android.util.ReplyTypeResolver;
import com.freshchat.agent.android.util.ScaledSizeHelper;
import com.freshchat.agent.android.util.ShareIntentUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.UrlUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.CannedResponseCache;
import com.freshchat.agent.android.util.helper.CategoryCache;
import com.freshchat.agent.android.util.helper.ChannelCache;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.freshchat.agent.android.util.helper.GroupManager;
import com.freshchat.agent.android.util.helper.LabelManager;
import com.freshchat.agent.android.util.helper.MessageHelper;
import com.freshchat.agent.android.util.helper.PlaceHolderRegistry;
import com.freshchat.agent.android.util.helper.Platform;
import com.freshchat.agent.android.util.helper.QuickAccessManager;
import com.freshchat.agent.android.util.helper.UserCache;
import com.freshchat.agent.android.viewmodel.AudioViewModel;
import com.freshchat.agent.android.viewmodel.ConversationDetailViewModel;
import com.freshchat.agent.android.viewmodel.EmailUIModel;
import com.freshchat.agent.android.viewmodel.UpdateCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Displays a list of messages of a conversation between the agent and user
 */
public class ConversationDetailActivity extends BaseReplyActivity implements
        View.OnClickListener,
        DetailListener, RequestCallback, GroupSelectionListener, UpdateCallback, ReplyTypeAdapter.OnReplyTypeClickListener {

  /**
   * Static, so it is shared by every instance. openConversation, updateHeader and onResume set it,
   * onPause sets it to 0, and isCurrentConversation and onNoContentReceived compare against it to
   * ignore events for other conversations.
   */
  public static long currentConversationId;
  RecyclerView messageRecyclerView;
  ShapeableImageView userAvatarView;
  //User
  public User currentUser;
  /**
   * Copied from the response's hasMoreMessages flag and also passed to the list mapper. When it is
   * true, adapter positions are shifted by one relative to the messages list, which
   * getAdjustedLastVisiblePosition corrects for.
   */
  private boolean hasMoreMessages;
  /**
   * Read marker of the conversation's mobile user, taken from the conversation in
   * applyConversationResponse and reset to 0 by resetState. It is exposed to the adapter through
   * getMobileReadUntil.
   */
  private long mobileReadUntil;
  /**
   * Created fresh each time addImagePreview has to load a local image.
   */
  private ScaledSizeHelper scaledSizeHelper;
  /**
   * Set the first time registerUserOnce runs, so the user profile is fetched at most once per
   * opened conversation. resetState sets it back to false.
   */
  public boolean userSynced;

  //Actionbar
  private MenuItem resolveOptionsItem;
  private MenuItem resolveItem;
  private MenuItem statusItem;

  //UI
  @BindView(R.id.assigned_agent_name) TextView agentNameView;
  @BindView(R.id.assign_to_me_description) AppCompatTextView assignToMeDescription;
  @BindView(R.id.assigned_agent) View assignedAgentView;
  @BindView(R.id.assigned_group) View assignedGroupView;
  @BindView(R.id.assignment_layout) View assignmentSectionView;
  @BindView(R.id.back_button) View backBtn;
  @BindView(R.id.bot_conv_assign_to_me_container) View botConvAssignToMeContainer;
  @BindView(R.id.btn_bot_conv_assign_to_me) View btnBotConvAssignToMe;
  @BindView(R.id.compose_message_container) View composeMessageContainer;

  //File Preview Layout
  @BindView(R.id.download_file) View fileAttachmentDownloadBtn;
  @BindView(R.id.attachment_preview_container_file) View fileAttachmentPreviewContainer;
  @BindView(R.id.tv_attachment_preview_file_type) TextView fileAttachmentPreviewFormatTextView;
  @BindView(R.id.tv_attachment_preview_file_size) TextView fileAttachmentPreviewSizeTextView;
  @BindView(R.id.tv_attachment_preview_file_name) TextView fileAttachmentPreviewTextView;
  @BindView(R.id.btn_remove_file_attachment) View fileAttachmentRemoveBtn;

  @BindView(R.id.assigned_group_name) TextView groupNameView;
  @BindView(R.id.attachment_preview_container_image) View imageAttachmentPreviewContainer;
  @BindView(R.id.preview_container) LinearLayout mAttachmentPreviewContainer;
  @BindView(R.id.tv_no_internet_alert_bar) View noInternetAlertBar;
  @BindView(R.id.online_status_indicator) AppCompatImageView onlineStatusIndicator;
  @BindView(R.id.progress_bar) View progressBar;
  @BindView(R.id.header) Toolbar toolbar;
  @BindView(R.id.unread_count_popup) View unreadCountPopupContainer;
  @BindView(R.id.unread_count_text) TextView unreadCountPopupText;
  @BindView(R.id.avatar_channel_icon) TextView userChannelText;
  @BindView(R.id.agent_details) RelativeLayout userDetailsContainer;
  @BindView(R.id.name) TextView userNameText;

  /**
   * Set when a message is sent or the status changes, so the next applyConversationResponse
   * scrolls to the end even if the list was not at the bottom. That method reads it and clears it.
   */
  private boolean pendingScrollToEnd;
  /**
   * Set by onNewMessageArrived before it schedules a refresh. applyConversationResponse reads it
   * and clears it.
   */
  private boolean pendingNewMessage;

  //for read status
  private long readUntilTime;

  private String hostUserName;
  private AudioViewModel audioViewModel;
  ViewModelProvider.Factory viewModelFactory;
  private androidx.appcompat.app.AlertDialog confirmDialog;
  private boolean cannedResponseAllowed;
  private View formattingButton;
  // The base class types this field as BaseConversationDetailViewModel; this screen uses the subclass.
  protected ConversationDetailViewModel conversationViewModel;

  /**
   * Messages as displayed, oldest first after sorting, with empty messages removed. Index 0
   * supplies the cursor for loading older pages and the last index the cursor for fetching newer
   * ones.
   */
  private List<Message> messages = new ArrayList<>();
  /**
   * Category passed to the FAQ browser. It starts at 0, becomes -1 on reset or when locale
   * resolution fails, and takes the matching locale id once resolution completes.
   */
  private long selectedCategoryId = 0L;
  /**
   * Debounce flag for scheduleRefresh. While it is true, further refresh requests are dropped
   * until runScheduledRefresh clears it.
   */
  private boolean loadScheduled = false;

  //Paginator
  private ConversationPaginator paginator = new ConversationPaginator();

  private Handler handler = new Handler();
  /**
   * True while a delayed markReadRunnable is pending, so that at most one read-receipt send is
   * queued at a time. markRead clears it.
   */
  private boolean refreshPosted = false;
  private ReplyTypeBottomSheetDialogFragment replyTypeSheet = null;
  private ChoiceBottomSheet choiceSheet = null;
  private boolean composeDisabled = false;

  /**
   * Its onScrollToTop loads the next older page using the oldest loaded message as the cursor. It
   * does nothing until a conversation has been applied.
   */
  private ScrollToTopHelper scrollToTopHelper = new ScrollToTopHelper(getActivityContext(),
          ScrollToTopHelper.Position.TOP) {
    @Override
    public void onScrollToTop() {
      if (conversation != null) {
        loadConversationFromCache(conversation.getConversationId());
      }
    }
  };

  private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
      handleScrollState(scrollState);
    }
  };

  private Runnable markReadRunnable;
  private Runnable refreshRunnable;

  /**
   * Both runnables are built once and reused, so every postDelayed call queues the same instance.
   */
  public ConversationDetailActivity() {
    this.markReadRunnable = () -> markReadAfterDelay();
    this.refreshRunnable = () -> runScheduledRefresh();
  }

  /**
   * A null value means the permission result is not known yet and is ignored. An explicit false
   * closes the screen with an error.
   */
  private void onPermissionChecked(Boolean allowed) {
    if (allowed == null) {
      return;
    }
    if (!allowed) {
      showPermissionError();
    }
  }

  /**
   * When the network comes back, the bar is hidden and any messages newer than the last loaded one
   * are fetched.
   */
  private void onNetworkStateChanged() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      hideNoInternetBar();
      fetchNewerMessages();
    } else {
      showNoInternetBar();
    }
  }

  /**
   * Scans every read receipt for the logged-in agent's id. If several match, the last one wins. If
   * none match, readUntilTime keeps its previous value.
   */
  private void updateReadReceipt() {
    if (conversation == null) {
      return;
    }
    Agent agent = AgentState.getInstance().getAgent();
    if (agent != null) {
      long agentId = agent.getUserId();
      if (CollectionUtils.isNotEmptyCollection(conversation.getReadReceiptAgents())) {
        for (ReadReceipt receipt : conversation.getReadReceiptAgents()) {
          if (receipt.getAgentId() == agentId) {
            readUntilTime = receipt.getReadUntil();
          }
        }
      }
    } else {
      AppLogger.logError("HOTLINE", "User info is null while checking for read receipt.");
    }
  }

  /**
   * On an error the size toast is shown and the pending image Uri is dropped. On success the Uri
   * is also stored on the email draft, the quick-attach hashes are cleared, and the composed
   * message from the loader replaces the current one before the previews are rebuilt.
   */
  private void onLocalFileLoaded(Uri uri, LocalFileLoadResponse response) {
    if (response == null) {
      return;
    }
    ErrorMessageCode error = response.getErrorMessage();
    long maxSize = conversationViewModel.getLoggedInAgentId();
    if (error != null) {
      showFileSizeError(error, maxSize);
      imageUri = null;
      return;
    }
    imageUri = uri;
    EmailUIModel currentDraft = draft;
    if (currentDraft != null) {
      currentDraft.setUri(uri);
    }
    // The loaded file replaces any quick-attach selection, so those hashes must not also be
    // attached when sending.
    attachmentPaths.clear();
    message = response.getComposedMessage();
    refreshAttachmentPreviews();
  }

  private void refreshConversation() {
    if (conversation != null) {
      openConversation(conversation.getConversationId());
    }
  }

  /**
   * Each call registers another observer on a freshly requested LiveData. Every result re-applies
   * the assignment UI.
   */
  private void observeAssignmentCapabilities() {
    LiveDataUtils.observeLiveData(
            this, conversationViewModel.getAssignmentCapabilities(conversation), capabilities -> applyAssignmentCapabilities(capabilities)
    );
  }

  /**
   * Inflates a row with the button label and a dismiss control. Tapping the button opens its URL
   * in a custom tab, and dismiss removes the fragment from the draft and rebuilds all previews.
   */
  private void addButtonFragmentView(final ButtonFragment fragment) {
    View buttonFragmentLayout = LayoutInflater.from(this).inflate(2131558788, null);
    Button button = buttonFragmentLayout.findViewById(2131362638);
    View dismissBtn = buttonFragmentLayout.findViewById(2131362639);
    button.setText(fragment.getLabel());

    button.setOnClickListener(v -> onButtonClicked(fragment, v));

    dismissBtn.setOnClickListener(v -> onDismissButtonClicked(fragment, v));

    mAttachmentPreviewContainer.addView(buttonFragmentLayout);
  }

  /**
   * Same flow as onLocalFileLoaded, but it leaves imageUri and the quick-attach hashes untouched.
   * Errors are reported with 25 filled into the size placeholder.
   */
  private void onFileMetaLoaded(LocalFileLoadResponse response) {
    if (response == null) {
      return;
    }
    ErrorMessageCode error = response.getErrorMessage();
    if (error != null) {
      showFileSizeError(error, 25L);
      return;
    }
    message = response.getComposedMessage();
    refreshAttachmentPreviews();
  }

  /**
   * Only the idle state refreshes the unread popup, so the popup is not recomputed on every frame
   * of a fling.
   */
  private void handleScrollState(int scrollState) {
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
      scheduleUnreadPopupUpdate();
    }
  }

  private void toggleMuteState() {
    conversationViewModel.updateMuteState(conversation);
  }

  private void addFragmentSeparator() {
    View fragmentSeparator = LayoutInflater.from(this).inflate(2131558774, null);
    mAttachmentPreviewContainer.addView(fragmentSeparator);
  }

  private void markReadAfterDelay() {
    markRead();
  }

  /**
   * Marks the next apply as caused by an incoming message and requests a debounced refresh.
   */
  private void onNewMessageArrived() {
    pendingNewMessage = true;
    scheduleRefresh();
  }

  /**
   * A label change is applied only when both the message id and the label id are non-zero. The
   * sub-label id may still be 0.
   */
  private void handleRouteIntent(Intent data) {
    if (conversation == null) {
      return;
    }
    long messageId = LabelManager.getMessageId(data);
    long labelId = LabelManager.getCategoryId(data);
    long subLabelId = LabelManager.getSubCategoryId(data);
    if (messageId != 0L && labelId != 0L) {
      trackLabelChange(messageId);
      getHotlineApp().updateConversationLabels(conversation.getConversationId(), messageId, labelId, subLabelId);
    }
  }

  /**
   * Appends a file fragment for each selected quick-attach hash to the given message, creating the
   * fragment list if it is null. The message is changed in place.
   */
  private void attachFileFragments(Message message) {
    if (message == null) {
      return;
    }
    if (CollectionUtils.isNotEmptyCollection(attachmentPaths)) {
      List<FileFragment> fileFragments = QuickAccessManager.getInstance().getFileFragments(attachmentPaths);
      if (message.getMessageFragments() == null) {
        message.setMessageFragments(new ArrayList<>());
      }
      message.getMessageFragments().addAll(fileFragments);
    }
  }

  /**
   * The flag is cleared before applying, so a broadcast arriving during the apply can schedule
   * another refresh.
   */
  private void runScheduledRefresh() {
    loadScheduled = false;
    applyConversationResponse();
  }

  private void onLocaleResolved() {
    if (getHotlineApp().resolvedLocale != null) {
      selectedCategoryId = getHotlineApp().resolvedLocale.getMatchingLocaleId();
    }
  }

  /**
   * Offline, a toast is shown and nothing is started. Otherwise the combined LiveData is observed
   * until it yields a non-null Intent, which is started once and the observer removed. A null
   * value is logged and the observer stays attached.
   */
  private void launchActionIntent(ConversationDetailViewModel.TicketAction action) {
    if (!NetworkUtils.isNetworkAvailable(this)) {
      UiHelper.showShortToast(this, getString(2131886190));
      return;
    }
    LiveData<Intent> liveData = createConversationProperties(action);
    LiveDataUtils.observeLiveData(this, liveData, new Observer<Intent>() {
      @Override
      public void onChanged(Intent intent) {
        if (intent == null) {
          AppLogger.logError("HOTLINE", "Null Intent");
          return;
        }
        startActivity(intent);
        LiveDataUtils.removeObserverSafely(liveData, this);
      }
    });
  }

  /**
   * A blank content with a Uri means the image is still local. In that case it is loaded from the
   * Uri and onImageLoaded fills in the fragment before showing it. Otherwise the preview loads
   * directly from the fragment's content URL.
   */
  private void addImagePreview(final ImageFragment fragment) {
    imageAttachmentPreviewContainer.findViewById(2131362642)
            .setOnClickListener(v -> onImagePreviewRemoved(fragment, v));
    ViewUtils.show(imageAttachmentPreviewContainer);

    if (StringUtils.isBlank(fragment.getContent()) && fragment.uri != null) {
      scaledSizeHelper = new ScaledSizeHelper(getActivityContext());
      ImageView previewImageView = imageAttachmentPreviewContainer.findViewById(2131362626);
      FallbackImageHandler loadHandler = new FallbackImageHandler.Builder()
              .setListener(info -> onImageLoaded(fragment, info)).build();
      ImageUtils.load(this, fragment.uri, previewImageView, loadHandler, 0, 0);
    } else {
      showImagePreview(imageAttachmentPreviewContainer, fragment);
    }
  }

  /**
   * Triggers a refresh only when the live conversation differs from the response held by the
   * paginator. Any exception from the comparison is logged and swallowed.
   */
  private void onConversationChanged(Conversation conversation) {
    try {
      if (ConversationUtils.isUpdated(paginator.getConversationResponse(), conversation)) {
        onNewMessageArrived();
      }
    } catch (Exception e) {
      AppLogger.logError("HOTLINE", e.toString());
    }
  }

  /**
   * Takes the profile the app cached after the fetch, resolves the user's locale from its language
   * code (the result arrives as a broadcast), and updates the online dot.
   */
  private void updateUserProfile() {
    currentUser = getHotlineApp().currentUser;
    String languageCode = UserHelper.getLanguageCode(currentUser);
    getHotlineApp().resolveLocale(languageCode);
    updateOnlineIndicator();
  }

  private void updateConversationActions() {
    if (conversation == null) {
      return;
    }
    LiveDataUtils.observeLiveData(this, conversationViewModel.getStatusAction(conversation),
            actionType -> applyActionType(actionType));
  }

  /**
   * A text fragment is not previewed in the container. Its content is put back into the editor
   * instead.
   */
  private void addTextPreview(TextFragment textFragment) {
    editText.setText(textFragment.getContent());
  }

  private void onRefreshEvent(Unit event) {
    refreshConversation();
  }

  /**
   * Passes the current selection so the quick-attach screen can preselect it. The result comes
   * back under request code 132.
   */
  private void openQuickAttach() {
    Intent intent = new Intent(getActivityContext(), FilesQuickAttachActivity.class);
    intent.putStringArrayListExtra("EXTRA_SELECTED_FILE_HASHES", attachmentPaths);
    startActivityForResult(intent, 132);
  }

  /**
   * A view intent for this app must carry a conversation link, or the screen shows an error and
   * closes. Otherwise the id comes from the EXTRA_CONVERSATION_ID extra, where -1 makes
   * openConversation report a missing id. The optional name and channel extras fill the header
   * before the fetch completes.
   */
  private void handleIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    if (DeepLinkUtils.isViewIntentForFreshchat(intent)) {
      ErrorMessageCode codeToShow = null;
      if (!DeepLinkUtils.isConversationLink(intent)) {
        codeToShow = ErrorMessageCode.ERROR_CONVERSATION_ID_INVALID;
      }
      if (codeToShow != null) {
        UiHelper.showErrorToast(getActivityContext(), codeToShow);
        finish();
        return;
      }
      openConversation(DeepLinkUtils.getConversationIdFromIntent(intent));
      return;
    }
    openConversation(intent.getLongExtra("EXTRA_CONVERSATION_ID", -1L));
    if (intent.hasExtra("EXTRA_CONVERSATION_HOST_USERNAME")) {
      setUserName(intent.getStringExtra("EXTRA_CONVERSATION_HOST_USERNAME"));
    }
    if (intent.hasExtra("EXTRA_USER_CHANNEL")) {
      setUserChannel(intent.getStringExtra("EXTRA_USER_CHANNEL"));
    }
  }

  private void assignToMe() {
    conversationViewModel.assignToMe(conversation);
  }

  private void onMessagesChanged(Unit event) {
    fetchNewerMessages();
  }

  private void requestTicketAction(boolean append) {
    conversationViewModel.getTicketAction(append).observe(this, next -> onTicketAction(next));
  }

  private void observeReplyCapabilities() {
    LiveDataUtils.observeLiveData(
            this, conversationViewModel.getReplyCapabilities(conversation), capabilities -> applyReplyCapabilities(capabilities)
    );
  }

  /**
   * The flag sent to the app is true when the conversation currently has no assigned agent
   * (assignedTo is 0). The tracked value is its negation.
   */
  private void assignToUser(User user) {
    if (conversation == null) {
      return;
    }
    boolean unassign = conversation.getAssignedTo() == 0L;
    EventTracker.logAssignToAgent(getHotlineApp(), !unassign);
    getHotlineApp().assignAgentToConversation(conversation.getConversationId(), user.getId(), unassign);
  }

  private void onNetworkLost(Unit event) {
    showNoInternetBar();
  }

  private void openFileChooser() {
    conversationViewModel.trackAttachFileClick();
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, 136);
  }

  /**
   * Replaces the hash list itself rather than copying into it. Only the first resolved file
   * fragment is previewed, and the preview is hidden when none resolve.
   */
  private void setAttachmentHashes(ArrayList<String> hashes) {
    this.attachmentPaths = hashes;
    List<FileFragment> fileFragments = QuickAccessManager.getInstance().getFileFragments(hashes);
    if (CollectionUtils.collectionSize(fileFragments) == 0) {
      ViewUtils.hide(fileAttachmentPreviewContainer);
    } else {
      ViewUtils.show(fileAttachmentPreviewContainer);
      showFilePreview(fileFragments.get(0));
    }
    updateSendButtonState();
  }

  /**
   * A null group is sent as group id 0. The tracked reassign flag is true when a group was already
   * set.
   */
  private void assignToGroup(Group group) {
    if (conversation == null) {
      return;
    }
    long groupId = group != null ? group.getGroupId() : 0L;
    boolean reassign = conversation.getGroupId() != 0L;
    EventTracker.logAssignToGroup(getHotlineApp(), reassign);
    getHotlineApp().assignGroupToConversation(conversation.getConversationId(), groupId);
  }

  private void onSessionEvent(Unit event) {
    getHotlineApp().sendAgentActivity();
  }

  private void openImagePicker() {
    EventTracker.logChatAttachImgClick(getHotlineApp());
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(intent, 126);
  }

  /**
   * Enabled when a conversation is loaded and there is either non-blank text or at least one
   * fragment. Any quick-attach hash enables it regardless, so a conversation of null with one hash
   * still gives true.
   */
  private void updateSendButtonState() {
    boolean shouldEnable = conversation != null;
    if (!shouldEnable || (!StringUtils.isNotBlank(editText.getText().toString().trim())
            && !CollectionUtils.isNotEmptyCollection(message.getMessageFragments()))) {
      shouldEnable = false;
    }
    if (CollectionUtils.isNotEmptyCollection(attachmentPaths)) {
      shouldEnable = true;
    }
    sendButton.setEnabled(shouldEnable);
  }

  /**
   * The plural form is chosen by the real count and its placeholder is replaced by the shown
   * count, so 12 unread displays as "9+". A count of 0 returns early and leaves the old text.
   */
  private void updateUnreadPopup() {
    int unreadCount = getUnreadCount();
    if (unreadCount == 0) {
      return;
    }
    String unreadText = String.valueOf(unreadCount);
    String displayedCount = unreadCount > 9 ? "9+" : unreadText;
    String unreadCountText = getResources().getQuantityString(2131755009, unreadCount)
            .replace(getString(2131886702), displayedCount);
    unreadCountPopupText.setText(unreadCountText);
    scheduleUnreadPopupUpdate();
  }

  /**
   * Receives list updates from the view model's message LiveData, as well as the submits made in
   * applyConversationResponse.
   */
  private void updateMessageAdapter(List data) {
    formatManager.submitList(data);
  }

  private void showImagePreview(View imagePreviewLayout, ImageFragment imageFragment) {
    ImageView previewImageView = imagePreviewLayout.findViewById(2131362626);
    ImageUtils.loadUrl(this, imageFragment.getContent(), previewImageView);
    previewImageView.setOnClickListener(v -> onImagePreviewClicked(imageFragment, v));
  }

  /**
   * Only hides items and never re-shows them. Showing is left to applyActionType.
   */
  private void updateMenuVisibility() {
    if (conversationViewModel.isReadOnly(conversation)) {
      resolveOptionsItem.setVisible(false);
      resolveItem.setVisible(false);
    }
  }

  /**
   * Any open or waiting state goes to resolved, and resolved goes back to assigned. For example,
   * WAITING_ON_CUSTOMER is sent as RESOLVED's status value. Any other state is sent unchanged.
   */
  private void toggleConversationStatus() {
    if (conversation == null) {
      return;
    }
    Conversation.CONVERSATION_STATUS status = conversationViewModel.getConversationStatus(conversation);
    int newStatus;
    switch (status) {
      case OPEN:
      case ASSIGNED:
      case WAITING_ON_CUSTOMER:
      case WAITING_ON_INTERNAL_TEAMS:
        newStatus = Conversation.CONVERSATION_STATUS.RESOLVED.getStatus();
        break;
      case RESOLVED:
        newStatus = Conversation.CONVERSATION_STATUS.ASSIGNED.getStatus();
        break;
      default:
        newStatus = status.getStatus();
        break;
    }
    // Only the resolve direction refreshes the view model's conversation and logs a resolve event
    // before the update is sent.
    if (newStatus == Conversation.CONVERSATION_STATUS.RESOLVED.getStatus()) {
      conversationViewModel.refreshConversation();
      EventTracker.logChatResolve(getHotlineApp());
    }
    getHotlineApp().updateConversationStatus(conversation.getConversationId(), newStatus);
  }

  /**
   * Stores the view model's email state as the current draft and redraws the source-dependent
   * compose UI.
   */
  private void onDraftChanged(EmailUIModel uiModel) {
    draft = uiModel;
    updateSourceUi();
  }

  /**
   * The argument is inverted before use. Passing true selects the non-private reply mode and false
   * selects private-note mode. Reply capabilities are then re-observed because they depend on the
   * mode.
   */
  private void onComposeModeChanged(boolean email) {
    setComposeMode(!email);
    observeReplyCapabilities();
  }

  private void updateOnlineIndicator() {
    boolean isOnline = currentUser != null && currentUser.isPresent();
    ViewUtils.setVisible(onlineStatusIndicator, isOnline);
  }

  /**
   * For each call fragment with a non-blank id, the selection is toggled with whether the call is
   * in progress. Each toggle re-observes the assignment and action state.
   */
  private void handleCallFragments(Message message) {
    for (MessageFragment fragment : message.getMessageFragments()) {
      if (fragment instanceof CallFragment) {
        CallFragment callFragment = (CallFragment) fragment;
        String callId = callFragment.getCallId();
        boolean isInProgress = callFragment.getCallStatus() == CallStatus.IN_PROGRESS;
        if (StringUtils.isNotBlank(callId)) {
          toggleCallSelection(callId, isInProgress);
        }
      }
    }
  }

  private void showToastMessage(UiMessage toastMessage) {
    Toast.makeText(this, toastMessage.getText(this), Toast.LENGTH_SHORT).show();
  }

  /**
   * Renders the paginator's latest response. It does nothing until a response with a first
   * conversation exists, and any exception after validation is logged rather than thrown.
   */
  private void applyConversationResponse() {
    ConversationResponse response = paginator.getConversationResponse();
    if (response == null || response.getFirstConversation() == null) {
      return;
    }
    // A source or type the app cannot map closes the screen with a toast instead of rendering.
    if (Conversation.Source.get(response.getFirstConversation().getSource()) == null
            || Conversation.Type.get(response.getFirstConversation().getType()) == null) {
      UiHelper.showToastResource(getApplicationContext(), 2131886927);
      finish();
      return;
    }

    // Captured from the old list before it is replaced, so the view's current position can be
    // located in the new data.
    long firstVisibleMessageId = getFirstVisibleMessageId();

    // Determine if we should auto-scroll to the end (user was at the bottom)
    boolean hasNewMessage = pendingScrollToEnd;
    // Auto-scroll also applies when the list was already at the bottom. For example, with 20
    // messages and a loading row, a last visible position of 20 adjusts to 19, and 19 + 1 equals
    // 20.
    if (getAdjustedLastVisiblePosition() + 1 == CollectionUtils.collectionSize(messages)) {
      hasNewMessage = true;
    }

    boolean isNewMessageAdded = pendingNewMessage;
    int visibleMessageIndex = 0;
    pendingScrollToEnd = false;
    pendingNewMessage = false;

    try {
      // Works on a clone, so sorting and filtering below do not change the response the paginator
      // holds.
      Conversation updatedConversation = (Conversation) response.getFirstConversation().clone();
      if (updatedConversation.getMessages() != null) {
        Collections.sort(updatedConversation.getMessages(), MessageHelper.timeComparator);
      }

      // Looks for the previously first-visible message in the newly sorted list by id. The search
      // stops at the first match or at the end of the list.
      if (firstVisibleMessageId != -1L) {
        int size = CollectionUtils.collectionSize(updatedConversation.getMessages());
        if (size != 0) {
          while (visibleMessageIndex < size) {
            Message message = (Message) updatedConversation.getMessages().get(visibleMessageIndex);
            if (message.getMessageId() == firstVisibleMessageId) {
              break;
            }
            visibleMessageIndex++;
          }
        }
      }

      conversation = updatedConversation;
      if (this.conversationViewModel != null) {
        this.conversationViewModel.fetchEmail(updatedConversation);
        updateSourceIcon(conversation);
      }
      // Records the conversation in the recent-conversations store each time it is applied.
      RecentConversationStore.add(this, conversation.getConversationId());

      // The order matters. The user profile is fetched once, the real-time subscription is
      // ensured, and then the agent's read marker is refreshed before unread counts are computed
      // below.
      registerUserOnce();
      ensureConversationSynced();
      updateReadReceipt();

      // Rebuilt from a copy of the clone's messages. Messages with no content are dropped, and
      // call fragments in the remaining ones update the call selection.
      messages.clear();
      messages.addAll(new ArrayList<>(conversation.getMessages()));
      Iterator<Message> iterator = messages.iterator();
      while (iterator.hasNext()) {
        Message message = iterator.next();
        if (isEmptyMessage(message)) {
          iterator.remove();
          continue;
        }
        handleCallFragments(message);
      }

      conversationViewModel.cacheUsers(conversation.getParticipants());
      // The clone is given the filtered list, so later lookups such as trackLabelChange see only
      // displayed messages.
      conversation.setMessages(messages);
      conversationViewModel.updateReadReceipts(conversation.getReadReceiptAgents());
      updateConversationActions();
      if (conversation.getReadReceiptMobileUser() != null) {
        mobileReadUntil = conversation.getReadReceiptMobileUser().getReadUntil();
      }
      hasMoreMessages = response.isHasMoreMessages();
      // The adapter gets the mapped list along with the more-messages flag, which controls the
      // extra row at the top.
      formatManager.submitList(MessageDataMapperKt.toMessageDataList(messages, hasMoreMessages()));
      formatManager.setReadOnly(conversationViewModel.isReadOnly(conversation));
      formatManager.setHostUserName(conversation.getSource());
      updateHeader(updatedConversation);
      // In either branch, scrolling to the bottom happens only when hasNewMessage is true.
      if (isNewMessageAdded) {
        if (hasNewMessage) {
          scheduleScrollToBottom();
        }
      } else if (hasNewMessage) {
        scheduleScrollToBottom();
      }

      updateUnreadPopup();
      checkViewPermission();
      observeReplyCapabilities();
      updateMenuVisibility();
      observeAssignmentCapabilities();
      // Because && binds tighter than ||, this loads an older page on the first load, or when more
      // messages exist and the top item is fully visible.
      if (paginator.isInitialLoad() || hasMoreMessages && getFirstCompletelyVisiblePosition(messageRecyclerView) == 0) {
        scrollToTop();
      }
    } catch (Exception e) {
      AppLogger.logError("HOTLINE", e.toString());
    }
  }

  /**
   * Posting to the view defers the check until after the pending layout pass, so the visible
   * positions it reads are up to date.
   */
  private void scheduleUnreadPopupUpdate() {
    unreadCountPopupContainer.post(() -> updateUnreadPopupVisibility());
  }

  /**
   * The settings state itself is not used. Any change just re-observes which status action to
   * show.
   */
  private void onUploadStateChanged(Resource<AutoResolveSettings> state) {
    updateConversationActions();
  }

  /**
   * Starts a fresh draft message, clears attachments and the image preview, and redraws the
   * previews and source UI for the empty draft.
   */
  private void resetCompose() {
    message = new Message();
    clearComposeState();
    hideImagePreview();
    refreshAttachmentPreviews();
    updateSourceUi();
  }

  private void checkViewPermission() {
    LiveDataUtils.observeLiveData(this, conversationViewModel.getConversationFlag(conversation), allowed -> onPermissionChecked(allowed));
  }

  /**
   * If any tracked player reports ERROR, the shared error dialog is shown.
   */
  private void onStateMapChanged(Map map) {
    if (map.containsValue(PlayerListener.PlayerState.ERROR)) {
      showOverrideDialog();
    }
  }

  /**
   * Clears the quick-attach selection, the first file fragment in the draft, the view model's
   * email attachments and the pending image Uri. The send button is re-evaluated in between.
   */
  private void clearComposeState() {
    attachmentPaths.clear();
    ViewUtils.hide(fileAttachmentPreviewContainer);
    removeFileFragment();
    updateSendButtonState();
    conversationViewModel.clearEmailAttachments();
    imageUri = null;
  }

  /**
   * Removes the fragment from the current draft and rebuilds every preview from what is left.
   */
  private void removeFragment(MessageFragment messageFragment) {
    if (this.message == null) {
      return;
    }
    this.message.getMessageFragments().remove(messageFragment);
    refreshAttachmentPreviews();
  }

  private void onResolveOptionsClicked(View v) {
    showResolveOptions();
  }

  private void hideImagePreview() {
    ViewUtils.hide(imageAttachmentPreviewContainer);
  }

  /**
   * Only the first FileFragment in the draft is removed.
   */
  private void removeFileFragment() {
    if (message == null || message.getMessageFragments() == null) {
      return;
    }
    MessageFragment fileFragment = null;
    for (MessageFragment fragment : message.getMessageFragments()) {
      if (fragment instanceof FileFragment) {
        fileFragment = fragment;
        break;
      }
    }
    message.getMessageFragments().remove(fileFragment);
  }

  private void onResolveActionClicked(View v) {
    toggleConversationStatus();
  }

  /**
   * Starts the append-ticket screen with request code 134, which onActivityResult passes on to the
   * superclass.
   */
  private void openAppendTicket() {
    if (conversation == null) {
      return;
    }
    Intent i = UiHelper.getAppendTicketIntent(getActivityContext(),
            conversation.getConversationHostUserId(), conversation.getConversationId(), null);
    startActivityForResult(i, 134);
  }

  /**
   * Starts ticket creation prefilled with the conversation meta. The result code 133 also falls
   * through to the superclass.
   */
  private void openCreateTicket() {
    ConversationMeta meta = buildConversationMeta();
    if (meta != null && conversation != null) {
      Intent ticketIntent = UiHelper.createTicketIntent(getActivityContext(),
              conversation.getConversationHostUserId(), meta, true, null, null);
      startActivityForResult(ticketIntent, 133);
    }
  }

  private void onStatusActionClicked(View v) {
    showStatusOptions();
  }

  /**
   * Debounces refreshes. A first load with no conversation runs immediately, while later requests
   * wait 1000 ms, so a burst of fetch broadcasts leads to a single apply.
   */
  private void scheduleRefresh() {
    if (!loadScheduled) {
      loadScheduled = true;
      Handler delayHandler = new Handler();
      int delay = conversation == null ? 0 : 1000;
      delayHandler.postDelayed(refreshRunnable, delay);
    }
  }

  /**
   * Dims replyToggle to 0.4 alpha and makes it unclickable, so the agent cannot switch compose
   * mode.
   */
  private void disableSendButton() {
    replyToggle.setAlpha(0.4f);
    replyToggle.setClickable(false);
  }

  private void onReplyTypeClicked(View v) {
    showStatusChoices();
  }

  /**
   * Builds a new message with the article title as text when one is given, plus a button whose
   * deep-link URL carries the article and category ids. It is sent as a non-private message and
   * the compose area is reset.
   */
  private void sendFaqArticle(long categoryId, long articleId, String articleTitleInUserLocale) {
    if (conversation == null) {
      return;
    }
    message = new Message();
    if (StringUtils.isNotBlank(articleTitleInUserLocale)) {
      MessageFragment messageFragment = new TextFragment();
      messageFragment.setContent(articleTitleInUserLocale);
      List<MessageFragment> fragments = new ArrayList<>();
      fragments.add(messageFragment);
      message.setMessageFragments(fragments);
    }
    String url = new DeeplinkParams.Builder()
            .setType(DeeplinkType.FAQ_ARTICLE)
            .addUrlParam("{article_id}", String.valueOf(articleId))
            .addUrlParam("{category_id}", String.valueOf(categoryId))
            .toUri()
            .toString();

    message = MessageHelper.addButtonFragment(message, getString(2131886282), url);
    EventTracker.logFaqMessageSent(getHotlineApp());
    sendMessageToServer(getHotlineApp(), conversation.getConversationId(), message,
            conversation.getChannelId(), false);
    resetCompose();
    editText.setText("");
  }

  /**
   * Dismisses the last choice sheet only if it is currently showing.
   */
  private void dismissChoiceSheet() {
    if (choiceSheet != null && choiceSheet.isVisible()) {
      choiceSheet.dismiss();
    }
  }

  /**
   * Direct actions open the create or append screens. The two fill-mandatory-properties actions
   * first build an intent from the combined property data, and any other value is ignored.
   */
  private void onTicketAction(ConversationDetailViewModel.TicketAction action) {
    if (action == null) {
      return;
    }
    switch (action) {
      case DIRECTLY_CREATE_TICKET:
        openCreateTicket();
        break;
      case DIRECTLY_APPEND_TICKET:
        openAppendTicket();
        break;
      case FILL_MANDATORY_PROPERTIES_AND_APPEND_TICKET:
      case FILL_MANDATORY_PROPERTIES_AND_CREATE_TICKET:
        launchActionIntent(action);
        break;
      default:
        break;
    }
  }

  /**
   * Email replies go through the view model with the selected hashes and first file fragment, and
   * the editor, draft Uri and attachments are then cleared. Chat replies are checked, then sent as
   * a private note or as a public message. A CloneNotSupportedException is logged.
   */
  private void sendMessage() {
    try {
      if (conversation == null) {
        return;
      }
      if (isEmailReply()) {
        conversationViewModel.updateSelectedHashes(attachmentPaths);
        FileFragment fileFragment = conversationViewModel.findFileFragment(this.message.getMessageFragments());
        if (fileFragment != null && conversationViewModel.hasNoUploadError(fileFragment)) {
          conversationViewModel.addFileAttachment(fileFragment);
        }
        conversationViewModel.sendEmail(conversation, cannedResponses);
        cannedResponses = new ArrayList<>();
        imageUri = null;
        if (draft != null) {
          draft.setUri(null);
        }
        if (this.editorWebView != null) {
          this.editorWebView.deleteContent();
        }
        if (sendButton != null) {
          sendButton.setEnabled(false);
        }
        conversationViewModel.clearEmailState();
        setAttachmentHashes(new ArrayList<>());
      } else {
        boolean hasUploadedExternalAttachments = false;
        // Every image fragment must already point to a cached JPEG or an http URL. Otherwise the
        // send is abandoned silently while the copy into the cache is still running.
        if (message != null && CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
          for (MessageFragment fragment : message.getMessageFragments()) {
            if (fragment instanceof ImageFragment) {
              String imageId = fragment.getContent();
              if (!FileUtils.isJpegCacheFile(imageId) && !UrlUtils.isHttpUrl(imageId)) {
                AppLogger.logInfo("HOTLINE",
                        "Can not send message. Some of the images are being copied to local cache.");
                return;
              }
              hasUploadedExternalAttachments = true;
            } else if (fragment instanceof FileFragment) {
              FileUtils.isJpegCacheFile(fragment.getContent());
            }
          }
        }
        String messageText = editText.getText().toString();

        // An activated toggle means private-note mode, which sends the text directly through
        // sendFormattedMessage.
        if (replyToggle.isActivated()) {
          sendFormattedMessage(messageText);
          return;
        }
        if (this.message == null) {
          return;
        }
        // Text and files are added to a clone. If the result is empty and the toast is shown, the
        // draft stays as it was.
        Message clone = (Message) this.message.clone();
        Message updatedMessage = StringUtils.isNotBlank(messageText)
                ? MessageHelper.addTextFragment(clone, messageText.trim()) : clone;
        attachFileFragments(updatedMessage);
        if (CollectionUtils.isNotEmptyCollection(updatedMessage.getMessageFragments())) {
          EventTracker.logRegularMessageSent(getHotlineApp(), hasUploadedExternalAttachments);
          sendMessageToServer(getHotlineApp(), conversation.getConversationId(), updatedMessage,
                  conversation.getChannelId(), false);
          resetCompose();
          editText.setText("");
        } else {
          Toast.makeText(this, "Please enter message", Toast.LENGTH_SHORT).show();
        }
      }
    } catch (CloneNotSupportedException e) {
      AppLogger.logError("HOTLINE", e.toString());
    }
  }

  private void dismissReplySheet() {
    if (replyTypeSheet != null && replyTypeSheet.isVisible()) {
      replyTypeSheet.dismiss();
    }
  }

  private void onImagePreviewClicked(ImageFragment imageFragment, View v) {
    ImageUtils.openPreview(this, imageFragment.getContent());
  }

  /**
   * Placeholders in each fragment are recorded on the message first. When the view model reports
   * no upload error for the first file fragment, the message goes through the upload path and its
   * result is observed. Otherwise it is sent directly. Either way the sender is cached and the
   * list scrolls to the bottom.
   */
  private void sendMessageToServer(HotlineApp app, long conversationId, Message message, long channelId,
          boolean isPrivate) {
    extractPlaceholders(message);
    FileFragment fileFragment = conversationViewModel.findFileFragment(message.getMessageFragments());
    if (conversationViewModel.hasNoUploadError(fileFragment)) {
      LiveDataUtils.observeLiveData(this, conversationViewModel.uploadFileMessage(app, conversationId, message,
              channelId, isPrivate, paginator), result -> onUploadResult(result));
    } else {
      MessageHelper.sendMessage(app, conversationId, message, channelId, isPrivate, paginator);
    }
    conversationViewModel.cacheUser(message.getMessageUserId());
    scheduleScrollToBottom();
  }

  /**
   * Subscribes to the conversation's real-time channel only if it is not already subscribed, so
   * the repeated calls from onResume and every apply are harmless.
   */
  private void ensureConversationSynced() {
    if (conversation != null && !conversationViewModel.isSubscribed(conversation.getConversationId())) {
      conversationViewModel.subscribeToRtsChannel(conversation.getConversationId());
    }
  }

  /**
   * An error is shown when the result comes from cache or the request failed. The conversation is
   * re-applied in every case.
   */
  private void onUploadResult(RefreshState result) {
    if (result == null) {
      return;
    }
    long maxSize = conversationViewModel.getLoggedInAgentId();
    if (result.isFromCache()) {
      showFileSizeError(result.getMeta(), maxSize);
    } else if (result.getRequest() == MessageStatus.FAILED) {
      showFileSizeError(result.getMeta(), maxSize);
    }
    applyConversationResponse();
  }

  /**
   * Unlike sendMessage, this adds the text and files to the draft itself and sends it with the
   * private flag set.
   */
  private void sendFormattedMessage(String content) {
    if (conversation == null) {
      return;
    }
    EventTracker.logPrivateNoteSent(getHotlineApp());
    MessageHelper.addTextFragment(message, content);
    attachFileFragments(message);
    sendMessageToServer(getHotlineApp(), conversation.getConversationId(), message,
            conversation.getChannelId(), true);
    resetCompose();
    editText.setText("");
  }

  /**
   * With useCache and loaded messages, the oldest message's time is the cursor for the next older
   * page and no spinner is shown. Otherwise a full load starts with a null cursor and shows the
   * progress bar until a broadcast arrives.
   */
  private void loadConversation(long conversationId, boolean useCache) {
    Long lastMessageTime;
    if (useCache && CollectionUtils.isNotEmptyCollection(messages)) {
      lastMessageTime = messages.get(0).getCreatedMillis();
    } else {
      showProgressBar();
      lastMessageTime = null;
    }
    getHotlineApp().fetchConversation(conversationId, lastMessageTime, paginator);
  }

  private void updateEditorMaxLines(boolean accessibilityEnabled) {
    updateSourceHeader(composeDisabled, conversation);
    if (editText != null) {
      if (accessibilityEnabled) {
        editText.setMaxLines(3);
      } else {
        editText.setMaxLines(6);
      }
    }
  }

  /**
   * Clears refreshPosted first, so a newer message arriving during or after the send can queue
   * another one. It sends the current readUntilTime with the conversation's update time.
   */
  private void markRead() {
    refreshPosted = false;
    if (conversation != null) {
      getHotlineApp().markReadReceipt(conversation.getConversationId(), readUntilTime,
              conversation.getUpdatedMillis());
    }
  }

  /**
   * Uses the newest loaded message's creation time as the cursor, or 0 when nothing is loaded, so
   * only later messages are requested.
   */
  private void fetchNewerMessages() {
    if (conversation == null) {
      return;
    }
    long lastMessageTime;
    if (CollectionUtils.isNotEmptyCollection(messages)) {
      lastMessageTime = messages.get(messages.size() - 1).getCreatedMillis();
    } else {
      lastMessageTime = 0L;
    }
    showProgressBar();
    conversationViewModel.getConversationMessages(conversation.getConversationId(), lastMessageTime);
  }

  /**
   * Targets a position one past the end of messages, so the list scrolls fully to the last row
   * even with the extra top row.
   */
  private void scrollToLatest() {
    getMessageRecyclerView().smoothScrollToPosition(messages.size() + 1);
  }

  private void setAgentName(String agentName) {
    if (StringUtils.isBlank(agentName)) {
      agentNameView.setText("");
      agentNameView.setHint(getString(2131886157));
    } else {
      agentNameView.setText(agentName);
    }
  }

  /**
   * The flag is set before the lookup, so a host user missing from the participants is not retried
   * until resetState.
   */
  private void registerUserOnce() {
    if (!userSynced) {
      userSynced = true;
      User user = getConversationUser();
      if (user != null) {
        getHotlineApp().fetchUserProfile(String.valueOf(user.getId()));
      }
    }
  }

  private void scheduleScrollToLatest() {
    getMessageRecyclerView().post(() -> scrollToLatest());
  }

  /**
   * Fills the channel name into the template's placeholder string. A blank name hides the view.
   */
  private void setUserChannel(String channelName) {
    if (StringUtils.isNotBlank(channelName)) {
      String text = getString(2131886228).replace(getString(2131886184), channelName);
      userChannelText.setText(text);
    } else {
      ViewUtils.hide(userChannelText);
    }
  }

  /**
   * Returns 0 for a null view or a non-linear layout manager, which callers treat as being at the
   * top.
   */
  public static int getFirstCompletelyVisiblePosition(RecyclerView rv) {
    if (rv != null) {
      RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
      if (layoutManager instanceof LinearLayoutManager) {
        return ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
      }
    }
    return 0;
  }

  private void showResolvePermissionToast(Boolean assigned) {
    if (assigned == null) {
      return;
    }
    if (assigned) {
      UiHelper.showToastResource(getApplicationContext(), 2131886813);
    } else {
      UiHelper.showToastResource(getApplicationContext(), 2131886158);
    }
  }

  private void setGroupName(String groupName) {
    if (StringUtils.isBlank(groupName)) {
      groupNameView.setText("");
      groupNameView.setHint(2131886193);
    } else {
      groupNameView.setText(groupName);
    }
  }

  /**
   * Created lazily, so onPause and the dialog dismiss handler can reach it even if onCreate
   * returned early.
   */
  private AudioViewModel audioViewModel() {
    if (audioViewModel == null) {
      audioViewModel = new ViewModelProvider(this).get(AudioViewModel.class);
    }
    return audioViewModel;
  }

  /**
   * A non-empty list opens the agent picker for the current group and assignee. An empty list
   * instead checks group membership and shows the matching toast.
   */
  private void onAgentsLoaded(List agents) {
    if (agents != null && conversation != null) {
      if (CollectionUtils.collectionSize(agents) != 0) {
        showAssignmentSheet(AgentAssignmentBottomSheet.newInstance(conversation.getGroupId(),
                conversation.getAssignedTo(), conversation.isBotConversation()));
      } else {
        LiveDataUtils.observeLiveData(this, conversationViewModel.getGroupMembershipState(conversation),
                assigned -> showResolvePermissionToast(assigned));
      }
    }
  }

  private void setUserName(String userName) {
    if (StringUtils.isNotBlank(userName)) {
      userNameText.setText(userName);
    } else {
      String name = UserHelper.getDefaultName(this);
      userNameText.setText(name);
    }
    ViewUtils.show(userNameText);
  }

  private User getConversationUser() {
    if (conversation == null) {
      return null;
    }
    return UserHelper.findUserById(conversation.getConversationHostUserId(), conversation.getParticipants());
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("");
    }
  }

  /**
   * Returns null with no conversation. Group and agent names are looked up in the local caches and
   * left null when not cached.
   */
  final ConversationMeta buildConversationMeta() {
    if (conversation == null) {
      return null;
    }
    User user = UserCache.getInstance().getUser(conversation.getAssignedTo());
    Group group = GroupManager.getInstance().getGroup(conversation.getGroupId());
    return new ConversationMeta.Builder().setConvId(conversation.getConversationId())
            .setCreatedTime(conversation.getCreatedMillis())
            .setGroupName(group != null ? group.getGroupName() : null)
            .setAgentName(user != null ? UserHelper.getFullName(user.getFirstName(), user.getLastName()) : null)
            .build();
  }

  private void onConfirmDialogDismissed(DialogInterface dialog) {
    audioViewModel = audioViewModel();
    if (audioViewModel != null) {
      audioViewModel.resetErrors();
    }
  }

  /**
   * The activity handles clicks itself in onClick. Text changes re-evaluate the send button, and
   * accessibility changes adjust the editor height.
   */
  private void bindViewListeners() {
    backBtn.setOnClickListener(this);
    assignedAgentView.setOnClickListener(this);
    assignedGroupView.setOnClickListener(this);
    sendButton.setOnClickListener(this);
    replyToggle.setOnClickListener(this);
    mediaButton.setOnClickListener(this);
    formatToggleButton.setOnClickListener(this);
    cameraButton.setOnClickListener(this);
    micButton.setOnClickListener(this);
    userDetailsContainer.setOnClickListener(this);
    unreadCountPopupContainer.setOnClickListener(this);
    fileAttachmentPreviewContainer.setOnClickListener(this);
    fileAttachmentRemoveBtn.setOnClickListener(this);
    btnBotConvAssignToMe.setOnClickListener(this);

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        updateSendButtonState();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });

    AccessibilityHelper.observe(this, accessibilityEnabled -> updateEditorMaxLines(accessibilityEnabled));
  }

  /**
   * With no conversation, the result holds null at once. Otherwise ConvPropertiesObserver combines
   * the ticket properties with the reopen permission, groups and agents into one Intent. A null
   * action requests property id 0.
   */
  private LiveData<Intent> createConversationProperties(
          ConversationDetailViewModel.TicketAction action) {
    MediatorLiveData<Intent> mediatorLiveData = new MediatorLiveData<>();
    if (this.conversation == null) {
      mediatorLiveData.setValue(null);
      return mediatorLiveData;
    }
    LiveData<List<AgentOrGroup>> agentsLiveData = conversationViewModel.getAssignableAgents(this.conversation);
    LiveData<List<AgentOrGroup>> groupsLiveData = conversationViewModel.getAssignableGroups(this.conversation);
    LiveData ticketPropertiesLiveData = conversationViewModel.getStatusValue(this.conversation,
            action != null ? action.getActionId() : 0);
    LiveData<Boolean> canAttachMedia = conversationViewModel.getReopenPermission(this.conversation);
    LiveDataUtils.addSourceSafely(mediatorLiveData, ticketPropertiesLiveData,
            new ConvPropertiesObserver(this, ticketPropertiesLiveData,
                    mediatorLiveData, canAttachMedia, groupsLiveData, agentsLiveData,
                    action));
    return mediatorLiveData;
  }

  private void onAttachFilesClicked(BottomSheetDialog attachmentSheet, View v) {
    openQuickAttach();
    attachmentSheet.dismiss();
  }

  /**
   * Also records the conversation as current. A deactivated or uncached assignee is shown as
   * unassigned through the hint text.
   */
  private void updateHeader(Conversation conversation) {
    currentConversationId = conversation.getConversationId();
    setUserName(conversation.getConversationHostUserName());
    setUserChannel(ChannelCache.getInstance().getChannelText(conversation.getChannelId()));
    User assignedAgent = UserCache.getInstance().getUser(conversation.getAssignedTo());
    if (assignedAgent != null && !assignedAgent.isDeactivated()) {
      setAgentName(assignedAgent.getFullName());
    } else {
      setAgentName(null);
    }
    setGroupName(GroupManager.getInstance().getGroupName(conversation.getGroupId()));
  }

  /**
   * Returns the id of the message at the first visible adapter position, or -1 when the list is
   * empty or the position is out of range.
   */
  private long getFirstVisibleMessageId() {
    if (CollectionUtils.isNotEmptyCollection(messages)) {
      int visibleIndex = ((LinearLayoutManager) getMessageRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
      if (messages.size() > visibleIndex && visibleIndex >= 0) {
        return messages.get(visibleIndex).getMessageId();
      }
    }
    return -1L;
  }

  private void onAttachImageClicked(BottomSheetDialog attachmentSheet, View v) {
    openFileChooser();
    attachmentSheet.dismiss();
  }

  private void showFilePreview(FileFragment fileFragment) {
    fileAttachmentPreviewTextView.setText(fileFragment.getFileName2());
    fileAttachmentPreviewSizeTextView.setText(
            StringUtils.formatFileSize(getActivityContext(), fileFragment.getFileSize()));
    fileAttachmentPreviewFormatTextView.setText(fileFragment.getFileExtension());
    ViewUtils.show(fileAttachmentRemoveBtn);
    ViewUtils.hide(fileAttachmentDownloadBtn);
  }

  /**
   * Builds the extras that handleIntent reads. The name and channel extras are added only when
   * they are non-blank.
   */
  public static Intent createIntent(Context context, long conversationId, String userName, long channelId) {
    Intent intent = new Intent(context, ConversationDetailActivity.class);
    intent.putExtra("EXTRA_CONVERSATION_ID", conversationId);
    if (StringUtils.isNotBlank(userName)) {
      intent.putExtra("EXTRA_CONVERSATION_HOST_USERNAME", userName);
    }
    String channelName = ChannelCache.getInstance().getChannelText(channelId);
    if (StringUtils.isNotBlank(channelName)) {
      intent.putExtra("EXTRA_USER_CHANNEL", channelName);
    }
    return intent;
  }

  private void showReopenPermissionToast(Boolean assigned) {
    if (assigned == null) {
      return;
    }
    if (assigned) {
      UiHelper.showToastResource(getApplicationContext(), 2131886813);
    } else {
      UiHelper.showToastResource(getApplicationContext(), 2131886159);
    }
  }

  /**
   * The adapter receives this activity as several of its callbacks. Scrolling upward with the
   * first item fully visible and more messages available loads the next older page.
   */
  private void setupMessageList() {
    formatManager = new MessageListAdapter(this, conversationViewModel.getUserCache(), getActivityContext(),
            this, this, getSupportFragmentManager(), this);
    getMessageRecyclerView().setAdapter(formatManager);
    if (!messages.isEmpty()) {
      formatManager.submitList(MessageDataMapperKt.toMessageDataList(messages, hasMoreMessages()));
    }
    getMessageRecyclerView().smoothScrollToPosition(formatManager.getCurrentList().size());
    runOnUiThread(() -> scheduleScrollToLatest());
    getMessageRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        handleScrollState(newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy < 0 && getFirstCompletelyVisiblePosition(getMessageRecyclerView()) == 0
                && hasMoreMessages()) {
          loadConversation(conversation.getConversationId(), true);
        }
      }
    });
  }

  /**
   * Subtracts the extra top row when more messages exist, so the result indexes into messages.
   */
  private int getAdjustedLastVisiblePosition() {
    int last = getLastVisiblePosition(getMessageRecyclerView());
    return hasMoreMessages() ? last - 1 : last;
  }

  private void onGroupsLoaded(List groups) {
    if (groups != null && conversation != null) {
      if (CollectionUtils.collectionSize(groups) != 0) {
        showAssignmentSheet(GroupBottomSheetDialogFragment.newInstanceForGroup(conversation.getGroupId(),
                conversation.isBotConversation()));
      } else {
        LiveDataUtils.observeLiveData(this, conversationViewModel.getMandatoryFlag(),
                assigned -> showReopenPermissionToast(assigned));
      }
    }
  }

  /**
   * Private-note mode is recorded as the activated state of replyToggle and the compose container.
   * The rest of the code reads the mode back through replyToggle.isActivated().
   */
  private void setComposeMode(boolean privateNote) {
    replyToggle.setActivated(privateNote);
    if (conversation != null) {
      updateSourceIcon(conversation);
    }
    composeMessageContainer.setActivated(privateNote);
    if (privateNote) {
      editText.setHint(2131886316);
    } else {
      editText.setHint(2131886315);
    }
  }

  /**
   * Returns 0 for a null view or a non-linear layout manager.
   */
  private int getLastVisiblePosition(RecyclerView rv) {
    if (rv != null) {
      RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
      if (layoutManager instanceof LinearLayoutManager) {
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
      }
    }
    return 0;
  }

  private void scrollToBottom() {
    getMessageRecyclerView().smoothScrollToPosition(formatManager.getCurrentList().size());
  }

  /**
   * A missing agent returns without any message. A missing conversation, a null share intent or
   * any exception ends with the error toast, and the exception is also reported.
   */
  private void shareConversation() {
    if (conversation != null) {
      try {
        Agent agent = AgentState.getInstance().getAgent();
        long conversationId = conversation.getConversationId();
        if (agent == null) {
          return;
        }
        long appId = agent.getAppIdReal();
        Intent shareIntent = ShareIntentUtils.createConversationShareIntent(getActivityContext(), appId, conversationId);
        if (shareIntent != null) {
          startActivity(Intent.createChooser(shareIntent, getResources().getText(2131886884)));
          return;
        }
      } catch (Exception e) {
        CrashReporter.logException(e);
      }
    }
    String errorMessage = ErrorMessageCode.ERROR_GENERATING_SHARABLE_URL.getErrorMessage(getActivityContext());
    Toast.makeText(getActivityContext(), errorMessage, Toast.LENGTH_LONG).show();
  }

  /**
   * The current reply type, worked out from the conversation source and private-note mode, is
   * passed in so the sheet can mark it as selected.
   */
  private void showReplyTypeSheet(List replyTypes) {
    if (CollectionUtils.isEmptyCollection(replyTypes) || conversation == null) {
      return;
    }
    int selectedId = ReplyTypeResolver.INSTANCE.getReplyTypeId(conversation.getSource(),
            replyToggle.isActivated());
    replyTypeSheet = ReplyTypeBottomSheetDialogFragment.newInstance(getString(2131886824), replyTypes,
            selectedId);
    replyTypeSheet.show(getSupportFragmentManager(), replyTypeSheet.getClass().getName());
  }

  private void loadAgentsForAssignment() {
    LiveDataUtils.observeLiveData(this, conversationViewModel.getAssignableAgents(conversation), list -> onAgentsLoaded(list));
  }

  /**
   * Walks back from the newest message to the first one created at or before readUntilTime and
   * counts the newer ones. For example, times 10,20,30,40,50 with a marker of 30 stop at index 2
   * and give 4 - 2 = 2. If every message is newer, the result is 0.
   */
  private int getUnreadCount() {
    if (!CollectionUtils.isEmptyCollection(messages) && readUntilTime != 0L) {
      int lastIndex = messages.size() - 1;
      for (int i = lastIndex; i >= 0; i--) {
        Message message = messages.get(i);
        if (readUntilTime >= message.getCreatedMillis()) {
          return lastIndex - i;
        }
      }
    }
    return 0;
  }

  private void scrollToBottomNow() {
    getMessageRecyclerView().smoothScrollToPosition(formatManager.getCurrentList().size());
  }

  private void showAssignmentSheet(BaseAssignmentBottomSheetDialogFragment fragment) {
    if (conversation == null) {
      return;
    }
    fragment.show(getSupportFragmentManager(), "AssignmentBottomSheet");
  }

  /**
   * After toggling, both the assignment capabilities and the status action are re-observed,
   * because they can depend on the selection.
   */
  private void toggleCallSelection(String callId, boolean isInProgress) {
    conversationViewModel.toggleSelectedId(callId, isInProgress);
    observeAssignmentCapabilities();
    updateConversationActions();
  }

  /**
   * When assignment is disabled, both pickers are disabled but the section's visibility is left
   * alone. Otherwise the section is shown or hidden by permission. In read-only conversations, the
   * assign-to-me container and its label are shown.
   */
  private void applyAssignmentCapabilities(AssignmentCapabilities capabilities) {
    if (capabilities == null) {
      return;
    }
    // Assignment UI visibility
    if (capabilities.getShouldDisableAssignment()) {
      assignedGroupView.setEnabled(false);
      assignedAgentView.setEnabled(false);
    } else {
      ViewUtils.setVisible(assignmentSectionView, conversationViewModel.checkAssignPermission(conversation,
              capabilities));
    }

    if (conversationViewModel.isReadOnly(conversation)) {
      assignToMeDescription.setText(conversationViewModel.getAssignmentLabel(conversation, capabilities));
      ViewUtils.setVisible(btnBotConvAssignToMe, conversationViewModel.hasAssignPermission(capabilities));
    }
    ViewUtils.setVisible(botConvAssignToMeContainer, conversationViewModel.isReadOnly(conversation));
  }

  /**
   * Built once and reused, and shown only if it is not already showing. Dismissing it resets the
   * audio errors so a later error can trigger it again.
   */
  private void showOverrideDialog() {
    if (confirmDialog == null) {
      confirmDialog = AppAlertDialog.newBuilder(getActivityContext())
              .setMessage(2131886921)
              .setPositiveText(2131886125)
              .setPositiveListener((dialog, which) -> dismissDialog(dialog, which)).build()
              .setOnDismissListener(dialog -> onConfirmDialogDismissed(dialog)).create();
    }
    if (!confirmDialog.isShowing()) {
      confirmDialog.show();
    }
  }

  /**
   * Called with the id of the chosen sheet entry: 2 appends and 3 creates a ticket, 4 opens the
   * profile, 5 shares, 6 toggles mute, 7 to 9 set a status, and 11 launches the property flow with
   * no action.
   */
  private void onSheetActionSelected(int actionId) {
    if (conversation == null) {
      return;
    }
    dismissChoiceSheet();
    switch (actionId) {
      case 2:
        requestTicketAction(true);
        break;
      case 3:
        requestTicketAction(false);
        break;
      case 4:
        EventTracker.logViewProfileClick(getHotlineApp());
        openUserProfile();
        break;
      case 5:
        shareConversation();
        break;
      case 6:
        toggleMuteState();
        break;
      case 7:
      case 8:
      case 9:
        conversationViewModel.updateConversationStatus(conversation, actionId);
        break;
      case 10:
        // Online, resolving goes through the property flow with the RESOLVE action. Offline, it
        // falls back to the local status toggle.
        if (conversationViewModel.isNetworkAvailable()) {
          launchActionIntent(ConversationDetailViewModel.TicketAction.RESOLVE);
          break;
        }
        toggleConversationStatus();
        break;
      case 11:
        launchActionIntent(null);
        break;
      default:
        break;
    }
  }

  /**
   * Shows at most one of the three status menu items, with its icon and tooltip set for the
   * action, or hides all of them for NONE. This needs onCreateOptionsMenu to have run.
   */
  private void applyActionType(ConversationDetailViewModel.ConversationActionType actionType) {
    ImageView icon;
    switch (actionType) {
      case NONE:
        this.resolveOptionsItem.setVisible(false);
        this.resolveItem.setVisible(false);
        this.statusItem.setVisible(false);
        break;
      case REOPEN:
        this.resolveOptionsItem.setVisible(false);
        this.statusItem.setVisible(false);
        icon = (ImageView) this.resolveItem.getActionView();
        TooltipCompat.setTooltipText(icon, getString(2131886878));
        icon.setImageResource(2131231471);
        this.resolveItem.setVisible(true);
        break;
      case RESOLVE:
        this.resolveOptionsItem.setVisible(false);
        this.statusItem.setVisible(false);
        icon = (ImageView) this.resolveItem.getActionView();
        TooltipCompat.setTooltipText(icon, getString(2131886879));
        icon.setImageResource(2131231472);
        this.resolveItem.setVisible(true);
        break;
      case STATUS_UPDATE:
        this.resolveItem.setVisible(false);
        this.resolveOptionsItem.setVisible(false);
        ((ImageView) this.statusItem.getActionView()).setImageResource(2131231475);
        TooltipCompat.setTooltipText(this.statusItem.getActionView(), getString(2131886892));
        this.statusItem.setVisible(true);
        break;
      case RESOLVE_OPTIONS:
        this.resolveItem.setVisible(false);
        this.statusItem.setVisible(false);
        TooltipCompat.setTooltipText(this.resolveOptionsItem.getActionView(), getString(2131886882));
        this.resolveOptionsItem.setVisible(true);
        break;
      default:
        break;
    }
  }

  private void openCannedResponses() {
    startActivityForResult(new Intent(getActivityContext(), CannedResponseListActivity.class), 131);
  }

  /**
   * Ignored unless it concerns the current conversation. With nothing loaded yet the conversation
   * is treated as missing and the screen closes. Otherwise a refresh is scheduled.
   */
  private void onNoContentReceived(Bundle extras) {
    long cid = extras != null ? extras.getLong("EXTRA_CONVERSATION_ID", -1L) : -1L;
    if (cid != currentConversationId) {
      return;
    }
    if (conversation == null) {
      UiHelper.showErrorToast(getActivityContext(), ErrorMessageCode.ERROR_CONVERSATION_DOES_NOT_EXIST);
      finish();
    } else {
      scheduleRefresh();
    }
  }

  /**
   * Both settings objects may be null, which counts as not allowed. composeDisabled is true only
   * when neither reply kind is allowed and updates are disabled as well.
   */
  private void applyReplyCapabilities(ReplyCapabilities capabilities) {
    if (capabilities == null) {
      return;
    }
    ReplyCapabilities.Settings replySettings = capabilities.getReplySettings();
    boolean canReply = replySettings != null && capabilities.getReplySettings().getCanReply();
    boolean canPrivateNote = capabilities.getPrivateReplySettings() != null
            && capabilities.getPrivateReplySettings().getCanReply();
    composeDisabled = !canReply && !canPrivateNote && capabilities.getShouldDisableUpdate();

    // With only public replies allowed, the mode toggle is locked to public.
    if (canReply && !canPrivateNote) {
      disableSendButton();
      setComposeMode(false);
    }
    boolean hasMoveConv = updateSourceHeader(composeDisabled, conversation);

    // Footer visibility
    if (!canReply && !canPrivateNote) {
      composeMessageContainer.setVisibility(View.GONE);
      return;
    }
    composeMessageContainer.setVisibility(View.VISIBLE);

    if (!canReply) {
      setComposeMode(true);
      disableSendButton();
    }

    // When the source header reports a moved conversation, the screen is forced into private notes
    // if they are allowed. Otherwise the footer is hidden.
    if (hasMoveConv) {
      if (canPrivateNote) {
        disableSendButton();
        setComposeMode(true);
      } else {
        setComposeMode(false);
        composeMessageContainer.setVisibility(View.GONE);
      }
    }

    // Media buttons visibility
    if (replyToggle.isActivated()) {
      formatToggleButton.setVisibility(View.GONE);
      mediaButton.setVisibility(
              capabilities.getPrivateReplySettings().getCanSendImage() && !isEmailReply()
                      ? View.VISIBLE : View.GONE
      );
      cameraButton.setVisibility(
              capabilities.getPrivateReplySettings().getCanSendCannedResponse() ? View.VISIBLE : View.GONE);
      micButton.setVisibility(
              capabilities.getPrivateReplySettings().getCanSendFile() ? View.VISIBLE : View.GONE);
    } else {
      mediaButton.setVisibility(
              capabilities.getReplySettings().getCanSendImage() && !isEmailReply()
                      ? View.VISIBLE : View.GONE
      );
      formatToggleButton.setVisibility(
              capabilities.getReplySettings().getCanSendFaq() ? View.VISIBLE : View.GONE
      );
      cameraButton.setVisibility(
              capabilities.getReplySettings().getCanSendCannedResponse() ? View.VISIBLE : View.GONE);
      micButton.setVisibility(
              capabilities.getReplySettings().getCanSendFile() ? View.VISIBLE : View.GONE);
    }
    cannedResponseAllowed = replySettings != null && replySettings.getCanSendCannedResponse();

    // App-wide feature flags run last, so they override whatever the capabilities allowed.
    if (!FeatureManager.getInstance().isFaqEnabled()) {
      ViewUtils.hide(formatToggleButton);
    }
    if (!FeatureManager.getInstance().isAppFileUploadEnabled()) {
      ViewUtils.hide(micButton);
    }
  }

  /**
   * Not available in private-note mode. Otherwise the FAQ browser opens for the selected category
   * and the user's platform, or UNKNOWN when no profile is loaded.
   */
  private void openUserDetails() {
    if (replyToggle.isActivated()) {
      Toast.makeText(this, 2131886701, Toast.LENGTH_SHORT).show();
      return;
    }
    Platform platform = currentUser != null ? UserHelper.getPlatform(currentUser) : Platform.UNKNOWN;
    EventTracker.logChatAttachFaqClick(getHotlineApp());
    CategoryCache.openFaq(this, selectedCategoryId, platform);
  }

  /**
   * Checks each non-null fragment's content against the registered placeholders and adds any
   * matches to the message's placeholder meta.
   */
  private void extractPlaceholders(Message message) {
    for (MessageFragment fragment : message.getMessageFragments()) {
      if (fragment != null) {
        List<PlaceHolderMeta> placeHolders = PlaceholderExtractor.extractPlaceholders(fragment.getContent(),
                PlaceHolderRegistry.getInstance().getPlaceHolders());
        if (CollectionUtils.isNotEmptyCollection(placeHolders)) {
          message.addPlaceholderMeta(placeHolders);
        }
      }
    }
  }

  private void loadUriFile(Uri uri) {
    LiveDataUtils.observeLiveData(this, conversationViewModel.loadFileInBackground(message, uri), response -> onLocalFileLoaded(uri, response));
  }

  /**
   * Each button launches its picker and then dismisses the sheet. The second button opens the
   * generic file chooser.
   */
  private void showAttachmentSheet() {
    final BottomSheetDialog attachmentSheet = new BottomSheetDialog(this);
    View attachmentLayout = getLayoutInflater().inflate(2131558495, null);
    View attachFilesBtn = attachmentLayout.findViewById(2131362780);
    View attachImageBtn = attachmentLayout.findViewById(2131362199);
    attachFilesBtn.setOnClickListener(v -> onAttachFilesClicked(attachmentSheet, v));
    attachImageBtn.setOnClickListener(v -> onAttachImageClicked(attachmentSheet, v));

    attachmentSheet.setContentView(attachmentLayout);
    attachmentSheet.show();
  }

  /**
   * The result is handled by onFileMetaLoaded, which leaves the pending image Uri untouched.
   */
  private void loadGalleryFile(Uri fileUri) {
    LiveDataUtils.observeLiveData(this, conversationViewModel.loadFileAsync(message, fileUri), response -> onFileMetaLoaded(response));
  }

  private void showFileAttachment(FileFragment fileFragment) {
    ViewUtils.show(fileAttachmentPreviewContainer);
    showFilePreview(fileFragment);
    updateSendButtonState();
  }

  private void hideNoInternetBar() {
    ViewUtils.hide(noInternetAlertBar);
  }

  /**
   * Equivalent to loadConversation with useCache set to true.
   */
  private void loadConversationFromCache(long conversationId) {
    loadConversation(conversationId, true);
  }

  private void loadGroups() {
    LiveDataUtils.observeLiveData(this, conversationViewModel.getAssignableGroups(conversation), list -> onGroupsLoaded(list));
  }

  private void hideProgressBar() {
    ViewUtils.hide(progressBar);
  }

  /**
   * Only positive ids are loaded. Anything else, such as the -1 default, shows a missing-id error
   * and leaves the screen.
   */
  private void openConversation(long conversationId) {
    currentConversationId = conversationId;
    if (conversationId > 0L) {
      conversationViewModel.selectConversation(conversationId);
      loadConversation(conversationId, false);
    } else {
      String errorMessage = ErrorMessageCode.ERROR_CONVERSATION_ID_MISSING.getErrorMessage(this);
      Toast.makeText(getActivityContext(), errorMessage, Toast.LENGTH_LONG).show();
      onBackPressed();
    }
  }

  private void scheduleScrollToBottom() {
    getMessageRecyclerView().post(() -> scrollToBottom());
  }

  /**
   * The reset must run before handling, so no message or draft from a previous conversation stays
   * visible when a new intent reuses this activity.
   */
  private void processIntent(Intent intent) {
    resetState();
    handleIntent(intent);
  }

  /**
   * Tracks whether the message already had a label before the change. Messages not in the
   * displayed list are not tracked.
   */
  private void trackLabelChange(long messageId) {
    if (conversation == null) {
      return;
    }
    int index = MessageHelper.findIndexById(conversation.getMessages(), messageId);
    if (index >= 0) {
      boolean hadLabel = ((Message) conversation.getMessages().get(index)).getLabelId() != 0L;
      EventTracker.logChatLabelAdd(getHotlineApp(), hadLabel);
    }
  }

  /**
   * Observes until the first non-empty list of choices, then shows the sheet once and removes the
   * observer. An empty list keeps it waiting.
   */
  private void showStatusChoices() {
    if (conversation == null) {
      return;
    }
    LiveData liveData = conversationViewModel.getReassignChoices(conversation);
    ChoiceBottomSheet.ChoiceListener callback = action -> onSheetActionSelected(action);
    LiveDataUtils.observeLiveData(this, liveData, new Observer<List<Choice>>() {
      @Override
      public void onChanged(List<Choice> choices) {
        if (CollectionUtils.isEmptyCollection(choices)) {
          return;
        }
        choiceSheet = ChoiceBottomSheet.newInstance(getString(2131886887), choices, callback,
                conversation.getStatus(), false);
        choiceSheet.show(getSupportFragmentManager(), choiceSheet.getClass().getName());
        LiveDataUtils.removeObserverSafely(liveData, this);
      }
    });
  }

  /**
   * Clears the adapter through an empty submit only when it exists. The view model's user cache
   * and the draft message are also reset.
   */
  private void resetState() {
    mobileReadUntil = 0L;
    hasMoreMessages = false;
    conversation = null;
    messages.clear();
    conversationViewModel.clearUserCache();
    if (formatManager != null) {
      formatManager.submitList(MessageDataMapperKt.toMessageDataList(messages, hasMoreMessages()));
    }
    currentUser = null;
    userSynced = false;
    selectedCategoryId = -1L;
    message = new Message();
  }

  /**
   * Reached from an explicit denial or from a permission-required broadcast. Either way the screen
   * is closed.
   */
  private void showPermissionError() {
    UiHelper.showErrorToast(getActivityContext(), ErrorMessageCode.ERROR_RBAC_PERMISSION_REQUIRED_TO_VIEW_CONVERSATION);
    finish();
  }

  private void showNoInternetBar() {
    ViewUtils.show(noInternetAlertBar);
  }

  /**
   * @param conversationId the id of the conversation to check
   * @return true if the conversation is the one currently shown, false otherwise
   */
  public static boolean isCurrentConversation(long conversationId) {
    return conversationId == currentConversationId;
  }

  /**
   * Rebuilds every preview from the draft's fragments, inserting a separator before each one
   * except the first. Fragment types other than the four handled here are skipped.
   */
  private void refreshAttachmentPreviews() {
    if (message == null) {
      return;
    }
    updateSendButtonState();
    mAttachmentPreviewContainer.removeAllViews();
    if (!CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
      return;
    }
    for (MessageFragment fragment : message.getMessageFragments()) {
      if (mAttachmentPreviewContainer.getChildCount() > 0) {
        addFragmentSeparator();
      }
      if (fragment instanceof ButtonFragment) {
        addButtonFragmentView((ButtonFragment) fragment);
      } else if (fragment instanceof ImageFragment) {
        addImagePreview((ImageFragment) fragment);
      } else if (fragment instanceof TextFragment) {
        addTextPreview((TextFragment) fragment);
      } else if (fragment instanceof FileFragment) {
        showFileAttachment((FileFragment) fragment);
      }
    }
  }

  private void showProgressBar() {
    ViewUtils.show(progressBar);
  }

  /**
   * Only the first fragment is checked. A message counts as empty when it is null, has no
   * fragments, or starts with a blank text fragment.
   */
  private boolean isEmptyMessage(Message message) {
    return message == null || CollectionUtils.isEmptyCollection(message.getMessageFragments())
            || (message.getMessageFragments().get(0) instanceof TextFragment
            && StringUtils.isBlank(((MessageFragment) message.getMessageFragments().get(0)).getContent()));
  }

  /**
   * Scrolls to the end on the next apply, reloads the conversation and broadcasts that the filter
   * unread counts changed.
   */
  private void onConversationStatusChanged() {
    pendingScrollToEnd = true;
    if (conversation != null) {
      openConversation(conversation.getConversationId());
      BroadcastHelper.sendAction(getApplicationContext(), "ACTION_FILTERS_UNREAD_COUNT_UPDATED");
    }
  }

  private void loadReplyTypes() {
    LiveDataUtils.observeLiveData(this, conversationViewModel.getReplyTypes(conversation), list -> showReplyTypeSheet(list));
  }

  private void onButtonClicked(ButtonFragment fragment, View v) {
    UiHelper.openCustomTab(this, fragment.getUrl());
  }

  /**
   * Opens the fetched file link, handing its security status to the opener for its check.
   */
  private void onFileMetaFetched(Bundle extras) {
    if (extras == null) {
      return;
    }
    String fileLink = extras.getString("EXTRAS_FILE_URL", null);
    String securityStatus = extras.getString("EXTRAS_FILE_SECURITY_STATUS", null);
    FileOpener.openFileWithSecurityCheck(getActivityContext(), fileLink, securityStatus);
  }

  private void showResolveOptions() {
    if (conversation == null) {
      return;
    }
    LiveData liveData = conversationViewModel.getReopenChoices(conversation);
    ChoiceBottomSheet.ChoiceListener callback = action -> onSheetActionSelected(action);
    LiveDataUtils.observeLiveData(this, liveData, new Observer<List<Choice>>() {
      @Override
      public void onChanged(List<Choice> choices) {
        if (CollectionUtils.isEmptyCollection(choices)) {
          return;
        }
        choiceSheet = ChoiceBottomSheet.newInstance(getString(2131886882), choices, callback,
                conversation.getStatus(), false);
        choiceSheet.show(getSupportFragmentManager(), choiceSheet.getClass().getName());
        LiveDataUtils.removeObserverSafely(liveData, this);
      }
    });
  }

  private void onDismissButtonClicked(ButtonFragment fragment, View v) {
    removeFragment(fragment);
  }

  /**
   * Only positive error codes are mapped and shown. A missing code defaults to -1 and is ignored.
   */
  private void onFileMetaFailed(Bundle extras) {
    if (extras == null) {
      return;
    }
    int errorCode = extras.getInt("EXTRAS_FILE_ERROR_CODE", -1);
    if (errorCode > 0) {
      ErrorMessageCode errorMessageCode = ErrorMessageCode.getErrorForCode(errorCode);
      UiHelper.showErrorToast(getActivityContext(), errorMessageCode);
    }
  }

  /**
   * Unlike the other two sheets, this one is created with its final flag set to true.
   */
  private void showStatusOptions() {
    if (conversation == null) {
      return;
    }
    LiveData liveData = conversationViewModel.getResolveChoices(conversation);
    ChoiceBottomSheet.ChoiceListener callback = action -> onSheetActionSelected(action);
    LiveDataUtils.observeLiveData(this, liveData, new Observer<List<Choice>>() {
      @Override
      public void onChanged(List<Choice> choices) {
        if (CollectionUtils.isEmptyCollection(choices)) {
          return;
        }
        choiceSheet = ChoiceBottomSheet.newInstance(getString(2131886892), choices, callback,
                conversation.getStatus(), true);
        choiceSheet.show(getSupportFragmentManager(), choiceSheet.getClass().getName());
        LiveDataUtils.removeObserverSafely(liveData, this);
      }
    });
  }

  /**
   * Also hides the image preview container, which refreshAttachmentPreviews does not do on its
   * own.
   */
  private void onImagePreviewRemoved(ImageFragment fragment, View v) {
    removeFragment(fragment);
    hideImagePreview();
  }

  // Shows the error text, filling in the size limit where the text has a placeholder for it
  private void showFileSizeError(ErrorMessageCode errorMessageCode, long maxSize) {
    if (errorMessageCode == null) {
      return;
    }
    String errorMessage = getActivityContext().getString(errorMessageCode.getErrorMessageRes());
    String placeholder = getActivityContext().getString(2131886376);
    // Without the placeholder in the text, the plain error toast is shown and maxSize is not used.
    if (errorMessage.contains(placeholder)) {
      String message = errorMessage.replace(placeholder, String.valueOf(maxSize));
      UiHelper.showShortToast(getActivityContext(), message);
      return;
    }
    UiHelper.showErrorToast(getActivityContext(), errorMessageCode);
  }

  /**
   * Does nothing if the host user is not among the participants. The profile receives conversation
   * meta built the same way as in buildConversationMeta.
   */
  private void openUserProfile() {
    if (conversation == null) {
      return;
    }
    User user = getConversationUser();
    if (user != null) {
      User assignedAgent = UserCache.getInstance().getUser(conversation.getAssignedTo());
      Group assignedGroup = GroupManager.getInstance().getGroup(conversation.getGroupId());
      ConversationMeta meta = new ConversationMeta.Builder().setConvId(conversation.getConversationId())
              .setCreatedTime(conversation.getCreatedMillis())
              .setGroupName(assignedGroup != null ? assignedGroup.getGroupName() : null)
              .setAgentName(assignedAgent != null ? UserHelper.getFullName(assignedAgent.getFirstName(),
                      assignedAgent.getLastName()) : null).build();
      UserHelper.openUserProfile(this, String.valueOf(user.getId()), meta);
    }
  }

  /**
   * Writes the loaded image's dimensions, URL and MIME type back into the draft fragment. The
   * content is no longer blank, so later sends pass the image check and refreshes show it
   * directly.
   */
  private void onImageLoaded(ImageFragment fragment, ImageInfo info) {
    fragment.width = info.getWidth();
    fragment.height = info.getHeight();
    fragment.setContent(info.getUrl());
    fragment.contentType = info.getMimeType();
    showImagePreview(imageAttachmentPreviewContainer, fragment);
  }

  private void refreshLabels() {
    if (conversation != null) {
      openConversation(conversation.getConversationId());
    }
  }

  private void scheduleScrollToBottomNow() {
    getMessageRecyclerView().post(() -> scrollToBottomNow());
  }

  /**
   * Shown only when at least as many messages sit below the view as are unread. For example, with
   * 30 messages and last position 24, 5 are below, so 3 unread shows the popup and 8 hides it.
   */
  private void updateUnreadPopupVisibility() {
    int unreadCount = getUnreadCount();
    int visibleCount = getAdjustedLastVisiblePosition() + 1;
    int belowCount = CollectionUtils.collectionSize(messages) - visibleCount;
    if (unreadCount > 0 && belowCount >= unreadCount) {
      ViewUtils.show(unreadCountPopupContainer);
    } else {
      ViewUtils.hide(unreadCountPopupContainer);
    }
  }

  /**
   * Forces a scroll to the end and applies the paginator's current response immediately, without
   * the debounce.
   */
  private void onMessageSent() {
    pendingScrollToEnd = true;
    applyConversationResponse();
  }

  /**
   * Hides the popup and jumps to the bottom on the next frame.
   */
  private void dismissUnreadPopup() {
    ViewUtils.hide(unreadCountPopupContainer);
    scheduleScrollToBottomNow();
  }

  /**
   * Opens the sheet only for a non-empty list that is an ArrayList, because the sheet's factory
   * takes that type.
   */
  @Override
  public void showReadAgents(long messageId) {
    List<ReadAgent> readAgents = conversationViewModel.getReadAgents(messageId);
    if (CollectionUtils.isNotEmptyCollection(readAgents) && readAgents instanceof ArrayList) {
      ReadAgentsBottomSheetDialogFragment.newInstance((ArrayList) readAgents)
              .show(getSupportFragmentManager(), ReadAgentsBottomSheetDialogFragment.class.getSimpleName());
    }
  }

  /**
   * Delegates to the helper, which loads the next older page.
   */
  @Override
  public void scrollToTop() {
    if (this.scrollToTopHelper != null) {
      scrollToTopHelper.onScrollToTop();
    }
  }

  @Override
  protected boolean requiresAuth() {
    return true;
  }

  /**
   * Broadcast actions this screen listens for. Those without a case in onActionReceived only hide
   * the progress bar.
   */
  @Override
  public String[] getActions() {
    return new String[]{"ACTION_CONVERSATION_FETCH_COMPLETED", "ACTION_MESSAGE_SENT",
            "ACTION_MESSAGE_ADDED_TO_QUEUE", "ACTION_LABELS_UPDATED", "ACTION_CANNED_RESPONSES_UPDATED",
            "ACTION_CONVERSATION_STATUS_CHANGED", "ACTION_CONVERSATION_LIST_UPDATE_RECEIVED",
            "ACTION_RESOLVE_LOCALE_COMPLETED", "ACTION_RESOLVE_LOCALE_FAILED",
            "ACTION_USER_PROFILE_DETAILS_UPDATED", "ACTION_NETWORK_STATE_UPDATED",
            "ACTION_REAL_TIME_MESSAGES_UPDATE_FAILED", "ACTION_CONVERSATION_NO_CONTENT_RECEIVED",
            "ACTION_FILE_META_FETCH_COMPLETED", "ACTION_FILE_META_FETCH_FAILED",
            "ACTION_CONVERSATION_PERMISSION_REQUIRED"};
  }

  /**
   * The progress bar is hidden for every received action, even ones that have no case below.
   */
  @Override
  public void onActionReceived(Context context, Intent intent) {
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    hideProgressBar();
    if (StringUtils.isNotBlank(action)) {
      switch (action) {
        case "ACTION_CONVERSATION_FETCH_COMPLETED":
          scheduleRefresh();
          break;
        case "ACTION_RESOLVE_LOCALE_FAILED":
          selectedCategoryId = -1L;
          break;
        case "ACTION_CONVERSATION_STATUS_CHANGED":
          onConversationStatusChanged();
          break;
        case "ACTION_CONVERSATION_NO_CONTENT_RECEIVED":
          onNoContentReceived(intent.getExtras());
          break;
        case "ACTION_CONVERSATION_PERMISSION_REQUIRED":
          showPermissionError();
          break;
        case "ACTION_USER_PROFILE_DETAILS_UPDATED":
          updateUserProfile();
          break;
        case "ACTION_MESSAGE_SENT":
        case "ACTION_MESSAGE_ADDED_TO_QUEUE":
          onMessageSent();
          break;
        case "ACTION_RESOLVE_LOCALE_COMPLETED":
          onLocaleResolved();
          break;
        case "ACTION_FILE_META_FETCH_COMPLETED":
          onFileMetaFetched(intent.getExtras());
          break;
        case "ACTION_NETWORK_STATE_UPDATED":
          onNetworkStateChanged();
          break;
        case "ACTION_LABELS_UPDATED":
          refreshLabels();
          break;
        case "ACTION_REAL_TIME_MESSAGES_UPDATE_FAILED":
          refreshConversation();
          break;
        case "ACTION_FILE_META_FETCH_FAILED":
          onFileMetaFailed(intent.getExtras());
          break;
        default:
          break;
      }
    }
  }

  @Override
  public boolean shouldRegisterNetworkReceiver() {
    return true;
  }

  /**
   * Passes the quoted-text request together with the adapter's current list to the view model. It
   * needs a loaded conversation.
   */
  @Override
  public void onUpdate(String message, Long attachmentId) {
    conversationViewModel.fetchQuotedText(message, conversation.getConversationId(), formatManager.getCurrentList(),
            attachmentId);
  }

  @Override
  public void onGroupSelected(Group group) {
    assignToGroup(group);
  }

  /**
   * Stores the given value in hostUserName, and getRequestedFileHash returns it unchanged.
   */
  @Override
  public void setRequestedFileHash(String userName) {
    this.hostUserName = userName;
  }

  /**
   * Applies the reply type first, then replaces the selected hashes with a copy of the given list.
   * A non-null Uri is also loaded as a file.
   */
  @Override
  public void onAttachmentsReady(int replyTypeId, List<String> fileHashes, Uri uri) {
    onReplyTypeClick(replyTypeId);
    setAttachmentHashes(new ArrayList<>(fileHashes));
    if (uri != null) {
      loadUriFile(uri);
    }
  }

  @Override
  public void onUserSelected(User user) {
    assignToUser(user);
  }

  @Override
  public String getUserFullName() {
    User user = getConversationUser();
    if (user != null) {
      return user.getFullName();
    }
    return null;
  }

  /**
   * Looked up lazily, so the scroll helpers work whether or not the field has been set.
   */
  public RecyclerView getMessageRecyclerView() {
    if (messageRecyclerView == null) {
      messageRecyclerView = (RecyclerView) findViewById(2131362045);
    }
    return messageRecyclerView;
  }

  /**
   * Saves a newer read marker locally and sends it after a 2 second delay, so that a burst of
   * arriving messages leads to a single request.
   *
   * @param message the message that was read
   */
  @Override
  public void onNewMessage(Message message) {
    if (message == null || message.getMessageId() == 0L) {
      return;
    }
    long messageTime = message.getCreatedMillis();
    if (messageTime > readUntilTime) {
      readUntilTime = messageTime;
      if (!refreshPosted) {
        refreshPosted = true;
        handler.postDelayed(markReadRunnable, 2000L);
      }
    } else if (conversation != null) {
      getHotlineApp().addReadingAgent(conversation.getConversationId(), messageTime);
    }
  }

  /**
   * The default editor and the listed channel reply types all select the plain public editor. A
   * private note selects private mode without the rich editor, email selects public mode with the
   * rich editor, and any other id changes nothing.
   */
  @Override
  public void onReplyTypeClick(int replyTypeId) {
    dismissReplySheet();
    int replyEditorDefaultId = ReplyTypeId.ReplyEditorDefaultId.INSTANCE.getId();
    int whatsAppId = ReplyTypeId.WhatsAppId.INSTANCE.getId();
    int instaDmId = ReplyTypeId.InstaDmId.INSTANCE.getId();
    int smsId = ReplyTypeId.SmsId.INSTANCE.getId();
    int facebookMessengerId = ReplyTypeId.FacebookMessengerId.INSTANCE.getId();
    int privateNoteId = ReplyTypeId.PrivateNoteId.INSTANCE.getId();
    int emailId = ReplyTypeId.EmailId.INSTANCE.getId();
    if (replyTypeId != replyEditorDefaultId && replyTypeId != whatsAppId
            && replyTypeId != instaDmId && replyTypeId != smsId
            && replyTypeId != facebookMessengerId) {
      if (replyTypeId == privateNoteId) {
        onComposeModeChanged(false);
        setEditorVisible(false);
      } else if (replyTypeId == emailId) {
        onComposeModeChanged(true);
        setEditorVisible(true);
      }
    } else {
      onComposeModeChanged(true);
      setEditorVisible(false);
    }
  }

  @Override
  public long getMobileReadUntil() {
    return mobileReadUntil;
  }

  public boolean hasMoreMessages() {
    return hasMoreMessages;
  }

  /**
   * Request codes: 126 image picker, 136 file chooser, 127 deep-link button, 128 FAQ article, 300
   * labels, 131 canned response and 132 quick attach. Unknown codes go to the superclass.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 126 && resultCode == RESULT_OK) {
      try {
        loadGalleryFile(data.getData());
      } catch (Exception e) {
        AppLogger.logError("HOTLINE", e.toString());
      }
    } else if (requestCode == 136) {
      try {
        loadUriFile(data.getData());
      } catch (Exception e) {
        AppLogger.logError("HOTLINE", e.toString());
      }
    } else if (requestCode == 127) {
      if (resultCode == RESULT_OK) {
        String deeplinkUrl = data.getStringExtra("EXTRA_DEEPLINK_URL");
        String deeplinkBtnText = data.getStringExtra("EXTRA_DEEPLINK_BUTTON_LABEL");
        message = MessageHelper.addButtonFragment(this.message, deeplinkBtnText, deeplinkUrl);
        refreshAttachmentPreviews();
      } else {
        Toast.makeText(this, "Deeplink Attachment Failed", Toast.LENGTH_SHORT).show();
      }
    } else if (requestCode == 128) {
      if (resultCode == RESULT_OK) {
        long articleId = data.getLongExtra("EXTRA_ARTICLE_ID", -1L);
        long categoryId = data.getLongExtra("EXTRA_CATEGORY_ID", -1L);
        String articleTitle = data.getStringExtra("EXTRAS_ARTICLE_TITLE_IN_USER_LOCALE");
        // For email replies the article is shown through showArticle. For chat it is sent straight
        // away as a message.
        if (isEmailReply()) {
          showArticle(articleId, categoryId);
        } else {
          sendFaqArticle(categoryId, articleId, articleTitle);
        }
      }
    } else if (requestCode == 300) {
      if (resultCode == RESULT_OK) {
        handleRouteIntent(data);
      }
    } else if (requestCode == 131) {
      if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
        long cannedResponseId = data.getExtras().getLong("EXTRAS_CANNED_RESPONSE_ID", -1L);
        // Canned responses are inserted into the email editor only for public email replies.
        // Otherwise the stored message is sent immediately, private when the toggle is active.
        if (cannedResponseId > 0L) {
          CannedResponse response = CannedResponseCache.getInstance().getResponse(cannedResponseId);
          if (response != null) {
            if (isEmailReply() && !replyToggle.isActivated()) {
              insertCannedResponse(response);
            } else {
              boolean isPrivate = replyToggle.isActivated();
              if (conversation != null) {
                sendMessageToServer(getHotlineApp(), conversation.getConversationId(), response.getMessage(),
                        conversation.getChannelId(), isPrivate);
                Toast.makeText(getActivityContext(), 2131886178, Toast.LENGTH_SHORT).show();
              }
            }
          }
        }
      }
    } else if (requestCode == 132) {
      if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
        setAttachmentHashes(data.getExtras().getStringArrayList("EXTRA_SELECTED_FILE_HASHES"));
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Unsubscribes from real-time updates before leaving.
   */
  @Override
  public void onBackPressed() {
    if (conversation != null) {
      conversationViewModel.unSubscribeFromConversation(conversation.getConversationId());
    }
    super.onBackPressed();
  }

  /**
   * Ids are matched against views bound in onCreate. Most actions need a loaded conversation,
   * while the assignment actions do not check.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // The id that onCreate binds to cameraButton, which opens the canned response list.
      case 2131362010:
        if (conversation != null) {
          openCannedResponses();
        }
        break;
      // The id that onCreate binds to formatToggleButton, which opens the FAQ browser.
      case 2131362011:
        if (conversation != null) {
          openUserDetails();
        }
        break;
      // The id that onCreate binds to micButton, which opens the attachment sheet. It shares this
      // case with one other view.
      case 2131362012:
      case 2131362196:
        if (conversation != null) {
          showAttachmentSheet();
        }
        break;
      case 2131362013:
        if (conversation != null) {
          openImagePicker();
        }
        break;
      case 2131362020:
        if (conversation != null) {
          sendMessage();
        }
        break;
      case 2131362031:
        loadAgentsForAssignment();
        break;
      case 2131362033:
        loadGroups();
        break;
      case 2131362035:
        assignToMe();
        break;
      // Unsubscribes here and again inside onBackPressed, which is harmless.
      case 2131362039:
        if (conversation != null) {
          conversationViewModel.unSubscribeFromConversation(conversation.getConversationId());
        }
        onBackPressed();
        break;
      case 2131362047:
        if (conversation != null) {
          EventTracker.logNameClick(getHotlineApp());
          openUserProfile();
        }
        break;
      case 2131362049:
        if (conversation != null) {
          dismissUnreadPopup();
        }
        break;
      case 2131362089:
        if (conversation != null) {
          loadReplyTypes();
        }
        break;
      case 2131362194:
        if (conversation != null) {
          clearComposeState();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Without an agent token, the screen closes and the agent is logged out before any injection.
   * The view model is shared with the base class, and the order matters: views are bound before
   * listeners, and the list is set up before processIntent so its reset can clear the adapter.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (StringUtils.isBlank(AgentPreferences.getInstance(this).getAgentToken())) {
      finish();
      UserHelper.logout(getHotlineApp());
      return;
    }

    ConversationComponent.builder()
            .appDependencies(((AppComponentProvider) getApplicationContext()).getAppComponent())
            .build()
            .injectDetail(this);
    super.conversationViewModel = conversationViewModel = new ViewModelProvider(this, viewModelFactory).get(ConversationDetailViewModel.class);
    conversationViewModel.getConversationLiveData().observe(this, cdv -> onConversationChanged(cdv));
    conversationViewModel.getRemoveEvent().observe(this, event -> onRefreshEvent(event));
    conversationViewModel.getRetryEvent().observe(this, event -> onMessagesChanged(event));
    conversationViewModel.getNoInternetEvent().observe(this, event -> onNetworkLost(event));
    conversationViewModel.getUnauthorizedEvent().observe(this, event -> onSessionEvent(event));
    setContentView(2131558433);
    conversationViewModel.getMessageList().observe(this, list -> updateMessageAdapter(list));
    conversationViewModel.getEmailState().observe(this, uiModel -> onDraftChanged(uiModel));
    conversationViewModel.getToastEvent().observe(this, toastMessage -> showToastMessage(toastMessage));
    ButterKnife.bind(this);
    userAvatarView = findViewById(2131362140);
    replyToggle = findViewById(2131362089);
    conversationIcon = findViewById(2131362084);
    editorWebView = findViewById(2131362009);
    editorScrollView = findViewById(2131362836);
    editText = findViewById(2131362014);
    fromTextView = findViewById(2131362448);
    sendButton = findViewById(2131362020);
    setupEditor();
    footerView = findViewById(2131362053);
    statusText = footerView.findViewById(2131362055);
    composeMessageContainer = findViewById(2131362043);
    composeButton = findViewById(2131362584);
    cameraButton = findViewById(2131362010);
    formatToggleButton = findViewById(2131362011);
    mediaButton = findViewById(2131362013);
    micButton = findViewById(2131362012);
    formattingButton = findViewById(2131362019);
    formattingContainer = findViewById(2131362085);
    bindClickListeners();
    setupToolbar();
    bindViewListeners();
    setupMessageList();
    updateSendButtonState();

    processIntent(getIntent());
    LiveDataUtils.observeLiveData(this, conversationViewModel.getAutoResolveSettings(), state -> onUploadStateChanged(state));
    LiveDataUtils.observeLiveData(this, audioViewModel().getPlaybackStatesLiveData(), map -> onStateMapChanged(map));
  }

  /**
   * Each of the three status items gets its own action-view click handler, and applyActionType
   * later shows at most one of them. The reply-type item opens the reply type chooser.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(2131623942, menu);

    resolveOptionsItem = menu.findItem(2131362615);
    View listenerItem = resolveOptionsItem.getActionView();
    if (listenerItem != null) {
      listenerItem.setOnClickListener(v -> onResolveOptionsClicked(v));
    }
    resolveItem = menu.findItem(2131362616);
    listenerItem = resolveItem.getActionView();
    if (listenerItem != null) {
      listenerItem.setOnClickListener(v -> onResolveActionClicked(v));
    }
    statusItem = menu.findItem(2131362619);
    listenerItem = statusItem.getActionView();
    if (listenerItem != null) {
      listenerItem.setOnClickListener(v -> onStatusActionClicked(v));
    }
    View replyTypeView = menu.findItem(2131362614).getActionView();
    if (replyTypeView != null) {
      TooltipCompat.setTooltipText(replyTypeView, getString(2131886887));
      replyTypeView.setOnClickListener(v -> onReplyTypeClicked(v));
    }
    return true;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    processIntent(intent);
  }

  /**
   * While paused, isCurrentConversation returns false for every conversation, real-time updates
   * are dropped, and all audio is paused.
   */
  @Override
  protected void onPause() {
    super.onPause();
    currentConversationId = 0L;
    if (conversation != null) {
      conversationViewModel.unSubscribeFromConversation(conversation.getConversationId());
    }
    audioViewModel = audioViewModel();
    if (audioViewModel != null) {
      audioViewModel.pauseAll();
    }
  }

  /**
   * Restores the current id and re-subscribes if a conversation is loaded.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (conversation != null) {
      currentConversationId = conversation.getConversationId();
    }
    ensureConversationSynced();
  }

  @Override
  public void onMessageAction(Message message) {
    LabelManager.openLabels(this, message);
  }

  /**
   * Returns the value last stored by setRequestedFileHash.
   */
  @Override
  public String getRequestedFileHash() {
    return hostUserName;
  }

  @Override
  public List<ReadAgent> getReadAgents(long messageId) {
    return conversationViewModel.getReadAgents(messageId);
  }
}

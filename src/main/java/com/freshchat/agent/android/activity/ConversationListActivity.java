/*
 * Shows the agent's conversations for the selected filter, with a navigation drawer that holds
 * agent info, filters and account switching. onCreate injects dependencies, builds the view model,
 * binds views and wires the toolbar, drawer and list, then asks for a refresh. Broadcast actions
 * from getActions then reach onActionReceived, which reloads filters, picks a default filter,
 * rebuilds the list from the application's cached conversations or reacts to network changes.
 * loadConversations requests pages, and onConversationListUpdated copies the result and decides
 * whether infinite scrolling stays on. Both work through the shared paging state pageOffset,
 * isLoading and hasMoreConversations.
 */
package com.freshchat.agent.android.activity;

import listeners.FilterHost;
import listeners.InfiniteScrollListener;
import listeners.PagingListener;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.BroadcastAwareActivity;
import app.ui.chat.FilterAdapter;
import app.analytics2.EventTracker;
import app.analytics2.ScreenNavigator;
import app.inject.ConversationComponent;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.adapter.ConversationListAdapter;
import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.BaseFilter;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.model.CustomFilter;
import com.freshchat.agent.android.model.DefaultFilter;
import com.freshchat.agent.android.model.rbac.SocketConnectionConfigKt;
import com.freshchat.agent.android.repository.ApplicationRepository;
import com.freshchat.agent.android.repository.PermissionRepository;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.ResourceUtils;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.SdkController;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.AccountCache;
import com.freshchat.agent.android.util.helper.FilterManager;
import com.freshchat.agent.android.viewmodel.ConversationListViewModel;
import com.dorvalin.migration.views.AppMigrationActivity;
import com.dorvalin.ui.AlertBanner;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import dialogs.AccountSwitcherDialog;
import permissions.NotificationPermissionHelper;
import timer.RefreshTickListener;
import timer.RefreshTimer;
import component.AppComponentProvider;

public class ConversationListActivity extends BroadcastAwareActivity implements PagingListener, FilterHost {

    /**
     * Static, so every instance shares it. updateValidConversationIds rebuilds it from the current
     * list, and onPause empties it, so isValidConversation returns false until the next resume or
     * list update fills it again.
     */
    private static Set<Long> validConversationIds = new HashSet<>();

    @BindView(R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.conv_list_user_avatar)
    UserAvatar agentAvatar;
    @BindView(R.id.conv_list_user_name)
    MaterialTextView agentNameView;
    @BindView(R.id.conv_list_user_email)
    MaterialTextView agentEmailView;
    @BindView(R.id.filters_expandable_list)
    ExpandableListView filtersExpandableListView;
    @BindView(R.id.conversationList)
    ListView conversationListView;
    @BindView(R.id.toolbar)
    MaterialToolbar toolbar;
    @BindView(R.id.conv_list_progress_indicator)
    View horizontalProgressIndicator;
    @BindView(R.id.conv_list_empty)
    View emptyView;
    @BindView(R.id.conv_list_header)
    View header;
    @BindView(R.id.conv_list_settings_btn)
    View settingsBtn;
    @BindView(R.id.conv_list_supoort_btn)
    View supportBtn;
    @BindView(R.id.conv_list_account_menu_icon)
    View accountSwitcherBtn;
    @BindView(R.id.conv_no_internet)
    View noInternetContainer;
    @BindView(R.id.conv_list_snackbar)
    View noInternetSnackBar;
    @BindView(R.id.alertBanner)
    AlertBanner alertBanner;

    /**
     * Used in onCreate to build the view model right after the component injection call; nothing
     * else in this class assigns it.
     */
    ViewModelProvider.Factory viewModelFactory;

    /**
     * Backing list given to FilterAdapter; loadFilters clears and refills this same instance so
     * the adapter keeps its reference.
     */
    private List<BaseFilter> filters = new ArrayList<>();
    private FilterAdapter filtersAdapter;

    /**
     * Backing list shared with ConversationListAdapter; it is only ever cleared and refilled in
     * place, never reassigned, so notifyDataSetChanged shows the new contents.
     */
    private List<Conversation> conversations = new ArrayList<>();

    private ConversationListAdapter conversationAdapter;

    private SearchView searchView;

    /**
     * Null until selectDefaultFilter or onFilterSelected sets it; while null, loadConversations
     * and applyFilterState return without doing anything.
     */
    private BaseFilter selectedFilter;

    /**
     * True until the first fetch for the current filter is issued; it forces pageOffset back to 0,
     * and onFilterSelected sets it again.
     */
    private boolean isFirstLoad = true;
    private boolean hasMoreConversations = false;

    /**
     * Offset of the next page request: 0 on refresh or first load, then raised by one page per
     * loadMore, e.g. 0, 20, 40 with 20 conversations per fetch.
     */
    private int pageOffset;
    /**
     * Set when a fetch is issued and cleared when the list update arrives; the scroll listener
     * requests no further page while it is true.
     */
    private boolean isLoading;
    private ConversationListViewModel conversationListViewModel;
    /**
     * Id of the conversation last opened from the list, 0 when none; scrollToSelectedConversation
     * uses it once after the next list update.
     */
    private long pendingScrollConversationId = 0;
    private RefreshTimer refreshTimer;
    /**
     * Kept so onPause can dismiss a switcher that is still showing.
     */
    private androidx.appcompat.app.AlertDialog accountSwitcherDialog;

    /**
     * Both setTitle overrides send the text to the support action bar, which exists only after
     * setupToolbar has installed the toolbar.
     */
    @Override
    public void setTitle(CharSequence title) {
        setActionBarTitle(title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        setActionBarTitle(getString(titleId));
    }

    /**
     * Timer callback: each tick cancels the timer and fetches unread counts; the timer starts
     * again whenever ACTION_FILTERS_UNREAD_COUNT_UPDATED is received.
     */
    private RefreshTickListener onRefreshTick = this::onRefreshTimeout;

    private void onRefreshTimeout() {
        cancelRefresh();
    }

    /**
     * Observers of the view model's event streams: a refresh event reloads from page 0, a
     * no-internet event shows the full offline view, and an unauthorized event is passed to
     * HotlineApp.onUserUnauthorised.
     */
    private void onConversationsUpdate(Unit message) {
        reloadConversations();
    }

    private void onNetworkError(Unit message) {
        showNoInternet();
    }

    private void onRefreshRequired(Unit message) {
        getHotlineApp().onUserUnauthorised();
    }

    /**
     * Null means the permission result is not known yet and is ignored; false shows an error,
     * opens the profile screen and finishes this one; true leaves the list open.
     */
    private void onRbacPermissionChecked(Boolean hasAccess) {
        if (hasAccess == null) {
            return;
        }
        if (!hasAccess) {
            UiHelper.showErrorToast(getActivityContext(), ErrorMessageCode.ERROR_RBAC_PERMISSION_REQUIRED_TO_VIEW_INBOX);
            startActivity(new Intent(this, MyProfileActivity.class));
            finish();
        }
    }

    /**
     * Searches conversations for the pending id. If found and outside the visible range (e.g.
     * position 15 with rows 3 to 10 showing), it jumps there; if already visible it leaves the
     * list alone; if not found it goes to the top. The pending id is reset either way, so this
     * applies once.
     */
    private void scrollToSelectedConversation() {
        if (pendingScrollConversationId != 0) {
            int correspondingPosition = -1;
            if (CollectionUtils.isNotEmptyCollection(conversations)) {
                int listSize = conversations.size();
                for (int i = 0; i < listSize; i++) {
                    Conversation conv = conversations.get(i);
                    if (pendingScrollConversationId == conv.getConversationId()) {
                        correspondingPosition = i;
                        break;
                    }
                }
            }
            pendingScrollConversationId = 0L;

            if (correspondingPosition != -1) {
                int first = getConversationListView().getFirstVisiblePosition();
                int last = getConversationListView().getLastVisiblePosition();

                if (correspondingPosition < first || correspondingPosition > last) {
                    getConversationListView().setSelection(correspondingPosition);
                }
            } else {
                getConversationListView().setSelection(0);
            }
        }
    }

    private void onMigrationClicked(View view) {
        startActivity(AppMigrationActivity.Companion.newIntent(this));
    }

    private void onProfileClicked(View view) {
        drawer.closeDrawer(GravityCompat.START);
        EventTracker.logAgentProfileOpen(getActivityContext());
        startActivity(new Intent(this, MyProfileActivity.class));
    }

    private void onAccountSwitcherClicked(View view) {
        EventTracker.logAccountSwitcherEvent(this.getActivityContext(), "account_switcher_shown");
        // The currently selected account id is passed to the dialog, and the dialog is kept in a
        // field so onPause can dismiss it.
        accountSwitcherDialog = AccountSwitcherDialog.create(getActivityContext(), new AccountSwitchListener(this), getPreferences().getSelectedAccountId());
        accountSwitcherDialog.show();
    }

    private void onSupportClicked(View view) {
        drawer.closeDrawer(GravityCompat.START);
        EventTracker.logFcSupportOpen(getActivityContext());
        SdkController.getInstance().getHelper(this).showConversations(getHotlineApp());
    }

    private void onNavigationClicked(View view) {
        if (searchView != null && searchView.hasFocus()) {
            searchView.clearFocus();
        }
        drawer.openDrawer(GravityCompat.START);
        ScreenNavigator.openFilterList(this);
        EventTracker.logNavDrawerOpen(getActivityContext());
    }

    /**
     * Passed to connectSocket as its handler; it forwards the conversation and entry point to
     * HotlineApp.updateConversationFromDb with this activity.
     */
    private void openConversation(Conversation conversation, String entryPoint) {
        HotlineApp hotlineApp = getHotlineApp();
        hotlineApp.updateConversationFromDb(this, conversation, entryPoint);
    }

    /**
     * onCreate reads the IS_FROM_LOGIN extra; together with shouldSyncStatus it decides whether
     * the active-status dialog appears.
     */
    public static void start(Context context, boolean isLoginFlow) {
        Intent intent = new Intent(context, ConversationListActivity.class);
        intent.putExtra("IS_FROM_LOGIN", isLoginFlow);
        context.startActivity(intent);
    }

    /**
     * Online: hides both offline views, reloads from page 0 and reapplies the filter's RTS
     * operation without progress. Offline: the loaded list or empty view stays visible, with only
     * the snackbar added.
     */
    private void onNetworkStateChanged() {
        if (NetworkUtils.isConnected(this)) {
            hideNoInternet();
            reloadConversations();
            applyFilterState(false);
        } else {
            showOfflineState();
        }
    }

    /**
     * Posting runs the scroll after the current UI work, so the visible positions it reads reflect
     * the adapter change just made.
     */
    private void postScrollToSelected() {
        getConversationListView().post(this::scrollToSelectedConversation);
    }

    /**
     * Also clears hasMoreConversations so paging stays off until the next list update sets it.
     */
    private void clearConversations() {
        hasMoreConversations = false;
        conversations.clear();
    }

    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Shown only when the application has a migration source that asks for the alert; a tap opens
     * the migration screen.
     */
    private void showAlertBannerIfNeeded() {
        if (getHotlineApp().migrationSource != null && getHotlineApp().migrationSource.shouldShowAlert()) {
            alertBanner.setVisibility(View.VISIBLE);
            alertBanner.setText(getHotlineApp().migrationSource.getDeadlineMessage(this));
            alertBanner.setOnClickListener((view) -> onMigrationClicked(view));
        }
    }

    /**
     * The adapter shares the conversations list; row clicks go through itemClickListener to
     * onConversationClicked.
     */
    private void setupConversationList() {
        conversationAdapter = new ConversationListAdapter(getActivityContext(), conversations);
        getConversationListView().setAdapter(conversationAdapter);
        getConversationListView().setOnItemClickListener(itemClickListener);
    }

    /**
     * Filters are loaded after the adapter is set, so groupCount reflects them; every group is
     * then expanded.
     */
    private void setupFiltersList() {
        filtersAdapter = new FilterAdapter(getActivityContext(), filters);
        filtersExpandableListView.setAdapter(filtersAdapter);
        loadFilters();
        final int groupCount = filtersAdapter.getGroupCount();
        for (int position = 0; position < groupCount; position++) {
            filtersExpandableListView.expandGroup(position);
        }
    }

    /**
     * A blank full name falls back to UserHelper's default name. The account switcher, settings
     * and support buttons are wired even when there is no agent, and the filter list is set up
     * last.
     */
    private void setupAgentInfo() {
        Agent currentAgent = AgentState.getInstance().getAgent();
        if (currentAgent != null) {
            UserAvatar.newBuilder().withName(currentAgent.getFullName()).withUserId(currentAgent.getUserId()).withPictureUrl(currentAgent.getProfilePicUrl()).applyTo(agentAvatar);
            String fullName = currentAgent.getFullName();
            if (StringUtils.isBlank(fullName)) {
                fullName = UserHelper.getDefaultName(this);
            }
            agentNameView.setText(fullName);

            String agentEmail = currentAgent.getEmail();
            agentEmailView.setText(agentEmail);
        }

        View.OnClickListener onProfileClicked = this::onProfileClicked;
        setupAccountSwitcher();

        settingsBtn.setOnClickListener(onProfileClicked);
        if (RemoteConfigProvider.isSupportCenterEnabled()) {
            supportBtn.setOnClickListener(this::onSupportClicked);
        } else {
            ViewUtils.hide(supportBtn);
        }
        setupFiltersList();
    }

    /**
     * Run in onCreate and again when the accounts land (ACTION_ACCOUNT_FETCH_COMPLETED), which may
     * be before or after it.
     */
    private void setupAccountSwitcher() {
        // Showing the button first lets a later call undo an earlier hide. With fewer than two
        // active accounts it is hidden and the header click is removed. With two or more, the
        // header opens the switcher unless switching is blocked, in which case any existing header
        // listener is left as it is.
        ViewUtils.show(accountSwitcherBtn);
        if (CollectionUtils.collectionSize(AccountCache.getInstance().getActiveAccounts()) < 2) {
            ViewUtils.hide(accountSwitcherBtn);
            header.setOnClickListener(null);
        } else if (!getPreferences().isAccountSwitchBlocked()) {
            View.OnClickListener onAccountSwitcherClicked = this::onAccountSwitcherClicked;
            header.setOnClickListener(onAccountSwitcherClicked); //Set on header click
        }
    }

    private void setupSearch() {
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // searchView is set only in onCreateOptionsMenu, which calls this method, so both checks
        // guard against early calls.
        if (searchManager != null && searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchConversationsActivity.class)));
            searchView.setIconifiedByDefault(true);
            TextView searchEditText = searchView.findViewById(R.id.search_src_text);
            TextViewCompat.setTextAppearance(searchEditText, ResourceUtils.getThemeAttrId(getActivityContext(), R.attr.fc_search_text_appearance));
        }
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivityContext(), 2131231231));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toggle is synced and attached to the drawer, but its indicator is disabled, so
        // navigation clicks go to onNavigationClicked.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, 0, 0);
        toggle.setDrawerIndicatorEnabled(false); //removes default drawer toggle indicator
        toggle.syncState();
        drawer.addDrawerListener(toggle);

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    /**
     * With an agent, shows a snackbar that names the current app, using the numeric app id when
     * the name is blank. The text comes from one resource string with every occurrence of a second
     * resource string replaced by that name. It then connects the socket, using a config built
     * from the agent and openConversation as the handler. Without an agent nothing happens.
     */
    private void subscribeToUpdates() {
        Agent agent = AgentState.getInstance().getAgent();
        if (agent != null) {
            String domain = agent.getCurrentAppName();
            domain = StringUtils.isBlank(domain) ? String.valueOf(agent.getAppIdReal()) : domain;
            domain = getString(2131886655).replace(getString(2131886656), domain);
            UiHelper.showSnackbar(findViewById(android.R.id.content), domain, Snackbar.LENGTH_LONG, null, null);
        }
        if (agent != null) {
            conversationListViewModel.connectSocket(SocketConnectionConfigKt.fromAgent(agent), this::openConversation);
        }
    }

    /**
     * Afterwards exactly one of the list and the empty view is visible.
     */
    private void updateEmptyState() {
        if (CollectionUtils.isNotEmptyCollection(conversations)) {
            ViewUtils.show(getConversationListView());
            ViewUtils.hide(emptyView);
        } else {
            ViewUtils.show(emptyView);
            ViewUtils.hide(getConversationListView());
        }
    }

    /**
     * Full-screen offline state: the list and empty view are hidden and the snackbar gives way to
     * the offline container.
     */
    private void showNoInternet() {
        hideConversationsView();
        ViewUtils.show(noInternetContainer);
        ViewUtils.hide(noInternetSnackBar);
    }

    /**
     * Keeps whatever is loaded on screen and signals offline only through the snackbar.
     */
    private void showOfflineState() {
        updateEmptyState();
        ViewUtils.hide(noInternetContainer);
        ViewUtils.show(noInternetSnackBar);
    }

    private void showProgress() {
        ViewUtils.show(horizontalProgressIndicator);
    }

    /**
     * Runs on the list-update broadcast and on resume, and rebuilds the list from
     * HotlineApp.cachedConversations. It then decides hasMoreConversations. With no cache, the
     * list is emptied.
     */
    private void onConversationListUpdated() {
        isLoading = false;
        final int NUM_CONV_PER_FETCH = (int) RemoteConfigProvider.getNumConversationsPerFetch();
        hideProgress();
        filtersAdapter.notifyDataSetChanged();
        if (getHotlineApp().cachedConversations != null) {
            conversations.clear();
            conversations.addAll(getHotlineApp().cachedConversations.getConversations());
            if (CollectionUtils.isEmptyCollection(conversations)) {
                if (getHotlineApp().cachedConversations.getConvCount() > 0L) {
                    // An empty page while the total is larger than one fetch (e.g. count 50 with
                    // 20 per fetch) marks more and requests the next page at once; otherwise
                    // hasShardOffset decides.
                    if (getHotlineApp().cachedConversations.getConvCount() > NUM_CONV_PER_FETCH) {
                        hasMoreConversations = true;
                        loadNextPage();
                    } else {
                        hasMoreConversations = getHotlineApp().cachedConversations.hasShardOffset();
                    }
                } else {
                    hasMoreConversations = getHotlineApp().cachedConversations.hasShardOffset();
                }
            } else {
                hasMoreConversations = getHotlineApp().cachedConversations.hasShardOffset();
            }
            // Attaches or removes infinite scrolling to match the hasMoreConversations value just
            // set.
            updateScrollListener();
        } else {
            conversations.clear();
        }
        // The adapter, valid ids and empty state are all updated before the scroll is posted, so
        // the scroll searches the new list.
        conversationAdapter.notifyDataSetChanged();
        updateValidConversationIds();
        updateEmptyState();
        postScrollToSelected();
    }

    /**
     * An id counts as valid only when both its source and its type map to a known enum value;
     * other conversations are left out.
     */
    private void updateValidConversationIds() {
        validConversationIds.clear();
        if (CollectionUtils.isNotEmptyCollection(conversations)) {
            for (Conversation conv : conversations) {
                if (Conversation.Source.get(conv.getSource()) != null && Conversation.Type.get(conv.getType()) != null) {
                    validConversationIds.add(conv.getConversationId());
                }
            }
        }
    }

    private void loadFilters() {
        List<BaseFilter> updatedFilters = FilterManager.getAllFilters();
        filters.clear();
        filters.addAll(updatedFilters);
        filtersAdapter.notifyDataSetChanged();
    }

    private void updateScrollListener() {
        if (hasMore()) {
            addScrollListener();
        } else {
            removeScrollListener();
        }
    }

    private void closeDrawer() {
        drawer.closeDrawer(Gravity.LEFT);
    }

    private void removeScrollListener() {
        getConversationListView().setOnScrollListener(null);
    }

    private void addScrollListener() {
        getConversationListView().setOnScrollListener(infiniteScrollListener);
    }

    /**
     * Builds the RTS arguments from the filter. isMyOpenFilter is TRUE only for the default
     * MY_OPEN filter and null otherwise, never FALSE. channelId is the custom filter's getLimit
     * value as text, and null for default filters.
     */
    private void applyFilterState(Boolean shouldShowProgress) {
        if (selectedFilter != null) {
            Boolean isMyOpenFilter = selectedFilter instanceof DefaultFilter && selectedFilter.getLimit() == FilterManager.DefaultFilterType.MY_OPEN.getType()
                ? Boolean.TRUE
                : null;
            String channelId = selectedFilter instanceof CustomFilter
                ? String.valueOf(selectedFilter.getLimit())
                : null;
            conversationListViewModel.fetchAndPerformRtsChannelOperation(shouldShowProgress, selectedFilter, channelId, isMyOpenFilter);
        }
    }

    /**
     * Fetch the conversations based on the filter.
     */
    @OnClick(R.id.btn_conv_retry)
    protected void reloadConversations() {
        // Restarts paging at offset 0 and sets the refresh flag.
        pageOffset = 0;
        loadConversations(false, true);
    }

    /**
     * loadMore raises pageOffset by one page only after the first load and when conversations are
     * already shown, e.g. 20 becomes 40. isFirstLoad forces offset 0. When offline, the scroll
     * listener is reattached, since onScrolledToBottom removes it before calling here. The full
     * offline view appears when nothing is loaded yet.
     */
    private void loadConversations(boolean loadMore, boolean isRefresh) {
        if (selectedFilter == null) {
            return;
        }
        if (NetworkUtils.isConnected(this)) {
            showProgress();
            if (isFirstLoad) {
                pageOffset = 0;
            }
            final int NUM_CONV_PER_FETCH = (int) RemoteConfigProvider.getNumConversationsPerFetch();
            if (!isFirstLoad && CollectionUtils.isNotEmptyCollection(conversations) && loadMore) {
                pageOffset += NUM_CONV_PER_FETCH;
            }
            // Custom filters send their getLimit value as the id string; default filters send
            // null.
            String customFilterId = selectedFilter instanceof CustomFilter
                ? String.valueOf(selectedFilter.getLimit())
                : null;
            // Stays true until onConversationListUpdated clears it, which blocks scroll-triggered
            // fetches meanwhile.
            isLoading = true;
            getHotlineApp().fetchConversations(
                selectedFilter.getLimit(),
                customFilterId,
                pageOffset,
                NUM_CONV_PER_FETCH,
                isRefresh);
            isFirstLoad = false;
        } else {
            addScrollListener();
            if (CollectionUtils.isEmptyCollection(conversations) || isFirstLoad) {
                showNoInternet();
            } else {
                showOfflineState();
            }
        }
    }

    /**
     * Stops polling and asks for fresh unread counts; used on each timer tick and on resume.
     */
    private void cancelRefresh() {
        getRefreshTimer().cancel();
        getHotlineApp().fetchUnreadCount();
    }

    /**
     * Created on first use with the remotely configured poll interval, then reused for every start
     * and cancel.
     */
    private RefreshTimer getRefreshTimer() {
        if (refreshTimer == null) { // lazy load the refresh timer
            refreshTimer = new RefreshTimer(RemoteConfigProvider.getFilterUnreadCountPollInterval(), onRefreshTick);
        }
        return refreshTimer;
    }

    private void hideConversationsView() {
        ViewUtils.hide(getConversationListView());
        ViewUtils.hide(emptyView);
    }

    private void hideNoInternet() {
        ViewUtils.hide(noInternetContainer);
        ViewUtils.hide(noInternetSnackBar);
    }

    private void hideProgress() {
        ViewUtils.hide(horizontalProgressIndicator);
    }

    /**
     * Does anything only while no filter is selected. MY_OPEN is used if it exists and its count
     * is above 0; otherwise ALL_OPEN_AND_UNASSIGNED. If neither exists, the filter stays null, the
     * title is left unchanged and applyFilterState returns early.
     */
    private void selectDefaultFilter() {
        if (selectedFilter == null) {
            selectedFilter = FilterManager.getDefaultFilter(FilterManager.DefaultFilterType.MY_OPEN);
            if ((selectedFilter == null) || selectedFilter.getCount() <= 0) {
                selectedFilter = FilterManager.getDefaultFilter(FilterManager.DefaultFilterType.ALL_OPEN_AND_UNASSIGNED);
            }

            if (selectedFilter != null) {
                updateTitleForFilter(selectedFilter);
            }
            applyFilterState(false);
            EventTracker.logFilterSelected(this.getActivityContext(), selectedFilter);
        }
    }

    /**
     * Static, so it can be called without an activity instance; it returns false whenever the
     * shared set is empty.
     */
    public static boolean isValidConversation(long id) {
        return validConversationIds.contains(id);
    }

    /**
     * At the bottom, if more pages remain and no fetch is running, it detaches itself before
     * loading the next page, so one scroll triggers one request. updateScrollListener reattaches
     * it after the update.
     */
    private InfiniteScrollListener infiniteScrollListener =
        new InfiniteScrollListener(getActivityContext(), InfiniteScrollListener.ScrollPosition.BOTTOM) {
            @Override
            public void onScrolledToBottom() {
                if (hasMore() && !isLoading) {
                    removeScrollListener();
                    loadNextPage();
                }
            }
        };

    /**
     * Positions at or past the list size are ignored, and clicks while offline do nothing. The
     * opened id is remembered so the list returns to it after the next update.
     */
    private void onConversationClicked(AdapterView<?> parent, View view, int position, long id) {
        if (position >= CollectionUtils.collectionSize(conversations)) {
            return;
        }
        if (NetworkUtils.isConnected(this.getActivityContext())) {
            EventTracker.logChatDetailLaunch(this.getActivityContext());
            Conversation conversation = conversations.get(position);
            if (conversation != null) {
                pendingScrollConversationId = conversation.getConversationId();
                CrashReporter.logMessage("Launching CDA from Conv list: " + getPreferences().getFreshchatDomain());
                startActivity(UiHelper.getConversationIntent(getActivityContext(), conversation.getConversationId(), conversation.getConversationHostUserName(), conversation.getChannelId()));
            }
        }
    }

    AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) ->
        onConversationClicked(parent, view, position, id);

    /**
     * A different filter updates the title, drops the current list and scroll listener, and marks
     * a first load. It then applies the RTS state with progress, since isFirstLoad was just set to
     * true, and requests page one. Re-selecting the same filter only closes the drawer.
     */
    @Override
    public void onFilterSelected(BaseFilter filterClicked) {
        if (!FilterManager.isSameFilter(this.selectedFilter, filterClicked)) {
            updateTitleForFilter(filterClicked);
            filtersAdapter.notifyDataSetChanged();
            if (CollectionUtils.isNotEmptyCollection(conversations)) {
                removeScrollListener();
                clearConversations();
                conversationAdapter.notifyDataSetChanged();
            }
            this.selectedFilter = filterClicked;
            this.isFirstLoad = true;
            EventTracker.logFilterSelected(this.getActivityContext(), this.selectedFilter);
            // BOT filter selections are logged as an extra event.
            if (this.selectedFilter.getLimit() == FilterManager.DefaultFilterType.BOT.getType()) {
                EventTracker.logBotFilterClick(this.getActivityContext());
            }
            applyFilterState(isFirstLoad);
            loadFirstPage();
        }
        closeDrawer();
    }

    /**
     * Requests without the refresh flag, unlike reloadConversations, and without advancing
     * pageOffset.
     */
    protected void loadFirstPage() {
        loadConversations(false, false);
    }

    @Override
    protected boolean requiresAuth() {
        return true;
    }

    public void updateTitleForFilter(BaseFilter filter) {
        String title = conversationListViewModel.buildFilterTitle(this, filter);
        setTitle(title);
    }

    @Override
    public String[] getActions() {
        return new String[]{
            "ACTION_CONVERSATION_LIST_UPDATE_RECEIVED",
            "ACTION_FILTERS_UNREAD_COUNT_UPDATED",
            "ACTION_NETWORK_STATE_UPDATED",
            "ACTION_NSP_CONNECTED",
            "ACTION_ACCOUNT_FETCH_COMPLETED"
        };
    }

    /**
     * An unread-count update reloads filters and restarts the poll timer. If no filter is chosen
     * yet, this is where the default filter is picked and the first page is requested. Account
     * fetch completion reruns setupAccountSwitcher.
     */
    @Override
    public void onActionReceived(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("ACTION_CONVERSATION_LIST_UPDATE_RECEIVED".equals(action)) {
                onConversationListUpdated();
            } else if ("ACTION_FILTERS_UNREAD_COUNT_UPDATED".equals(action)) {
                loadFilters();
                getRefreshTimer().start();
                if (selectedFilter != null) {
                    updateTitleForFilter(selectedFilter);
                } else {
                    selectDefaultFilter();
                    loadFirstPage();
                }
            } else if ("ACTION_NETWORK_STATE_UPDATED".equals(action)) {
                onNetworkStateChanged();
            } else if ("ACTION_ACCOUNT_FETCH_COMPLETED".equals(action)) {
                setupAccountSwitcher();
            }
        }
    }

    @Override
    public boolean shouldRegisterNetworkReceiver() {
        return true;
    }

    /**
     * PagingListener contract: hasMore mirrors the flag set from the cached result, and
     * loadNextPage advances by one page.
     */
    @Override
    public boolean hasMore() {
        return hasMoreConversations;
    }

    @Override
    public void loadNextPage() {
        loadConversations(true, false);
    }

    @Override
    public void onBackPressed() {
        // An expanded search view is cleared and collapsed first; back leaves the screen only when
        // search is collapsed.
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558434);
        ConversationComponent.builder().appDependencies(((AppComponentProvider) getApplicationContext()).getAppComponent()).build().injectList(this);
        conversationListViewModel = new ViewModelProvider(this, viewModelFactory).get(ConversationListViewModel.class);
        conversationListViewModel.getRefreshEvents()
            .observe(this, this::onConversationsUpdate);
        conversationListViewModel.getNoInternetEvents()
            .observe(this, this::onNetworkError);
        conversationListViewModel.getUnauthorizedEvents()
            .observe(this, this::onRefreshRequired);

        ButterKnife.bind(this);

        showAlertBannerIfNeeded();
        // Notification permission is requested only on Android 13 (TIRAMISU) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationPermissionHelper.requestPermission(this);
        }
        // A false read-access result leaves this screen through onRbacPermissionChecked.
        LiveDataUtils.observeLiveData(this, PermissionRepository.getInstance(this).hasReadAccess(), this::onRbacPermissionChecked);

        setupToolbar();
        setupAgentInfo();
        setupConversationList();
        subscribeToUpdates();
        // The active-status dialog appears only when the activity was launched from login with the
        // flag set and the repository says status should sync.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("IS_FROM_LOGIN")
            && getIntent().getExtras().getBoolean("IS_FROM_LOGIN") && ApplicationRepository.getInstance(this).shouldSyncStatus()) {
            UserHelper.showActiveStatusDialog(this);
        }
        conversationListViewModel.refreshConversations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623943, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        setupSearch();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        getRefreshTimer().cancel();
        validConversationIds.clear();
        conversationListViewModel.applyFilter(selectedFilter);
        if (accountSwitcherDialog != null) {
            accountSwitcherDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (NotificationPermissionHelper.isPermissionGranted(this, requestCode, grantResults)) {
            NotificationPermissionHelper.onPermissionGranted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenNavigator.openConversationList(this);

        if (UiHelper.isSessionExpired(getActivityContext())) {
            // Send agent active status
            getHotlineApp().sendAgentActivity();
        }

        cancelRefresh();
        if (conversationListViewModel.isFilterEnabled(selectedFilter)) {
            onConversationListUpdated();
        } else {
            applyFilterState(false);
        }
        updateValidConversationIds();
        onNetworkStateChanged();
    }

    @Override
    protected void onStop() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.clearFocus();
        }
        super.onStop();
    }

    public ListView getConversationListView() {
        return conversationListView;
    }

    @Override
    public BaseFilter getSelectedFilter() {
        return selectedFilter;
    }

}

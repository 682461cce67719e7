/*
 * Shows a user's profile for a conversation. It reads the user id and conversation details from
 * the launch intent. If the app's current user has that id it binds at once; otherwise it asks the
 * app to fetch the profile and waits for a broadcast. Broadcast actions drive the rest: success
 * binds views, failure toasts and leaves, and user-event results go to the callback the events
 * fragment registers. The collapsing app bar switches toolbar colours, title and up icon as it
 * scrolls. Creating a ticket returns through request code 135 to reload tickets in the details
 * tab.
 */
package com.freshchat.agent.android.activity;

import callback.UserEventsCallback;
import callback.UserEventsHost;
import callbacks.UserProfileHost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.analytics2.EventTracker;
import app.ui.BroadcastAwareActivity;
import app.ui.chat.TabsPagerAdapter;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.fragment.UserDetailsFragment;
import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.model.PageInfo;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.ui.UserAvatar;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.UiHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Acts as host for its fragments, supplying the profile user and conversation id, creating tickets
 * and loading paged user events.
 */
public class UserProfileActivity extends BroadcastAwareActivity implements AppBarLayout.OnOffsetChangedListener, UserProfileHost, UserEventsHost {

    @BindView(R.id.user_profile_auth_status)
    AppCompatImageView authStatusIndicator;

    @BindView(R.id.user_profile_app_bar)
    AppBarLayout appBarLayout;

    @BindView(R.id.user_profile_toolbar)
    Toolbar toolbar;

    @BindView(R.id.user_profile_collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.user_profile_location_container)
    View locationContainer;

    @BindView(R.id.user_profile_location)
    TextView locationView;

    @BindView(R.id.user_profile_progress)
    View progressBar;

    @BindView(R.id.user_profile_tabs)
    TabLayout userProfileTabLayout;

    @BindView(R.id.user_profile_pager)
    ViewPager userProfileViewPager;

    @BindView(R.id.user_profile_avatar)
    UserAvatar userAvatarView;

    @BindView(R.id.user_profile_avatar_bg)
    View userAvatarBgView;

    @BindView(R.id.user_profile_name)
    TextView userNameView;

    @BindView(R.id.user_profile_email)
    TextView userEmailView;

    @BindView(R.id.user_profile_phone)
    TextView userPhoneView;

    /**
     * Set only in bindUserDetails from the app's currentUser, so it stays null, and host getters
     * return null, until binding succeeds.
     */
    private User user;

    /**
     * Registered by the events fragment; it receives the app's userEvents on both the completed
     * and failed broadcasts.
     */
    private UserEventsCallback activityCallback;

    /**
     * Built from intent extras, so it stays null when the intent had no user id.
     */
    private ConversationMeta conversationMeta;

    /**
     * Starts as IDLE, so the first offset of 0 still triggers an EXPANDED transition.
     */
    private AppBarState appBarState = AppBarState.IDLE;

    /**
     * Makes BaseActivity redirect to splash on resume when no data is loaded.
     */
    @Override
    protected boolean requiresAuth() {
        return true;
    }

    /**
     * Each action listed here has a case in onActionReceived.
     */
    @Override
    public String[] getActions() {
        return new String[]{
            "ACTION_USER_PROFILE_DETAILS_UPDATED",
            "ACTION_USER_PROFILE_DETAILS_UPDATE_FAILED",
            "ACTION_USER_ACTIVITY_REQUEST_COMPLETED",
            "ACTION_USER_ACTIVITY_REQUEST_FAILED"
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558449);
        // Binding must come before handleIntent, because bindUserDetails may write to bound views
        // straight away.
        ButterKnife.bind(this);

        handleIntent(getIntent());
        setupToolbar();
    }

    /**
     * The new state is stored first so onOffsetChanged can skip repeat transitions. The collapsing
     * layout's own title is turned off, so only the action bar title shows: the display name when
     * collapsed, empty otherwise.
     */
    private void applyAppBarState(AppBarState appBarState) {
        this.appBarState = appBarState;

        collapsingToolbarLayout.setTitleEnabled(false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (appBarState == AppBarState.COLLAPSED) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, 2131100305));
                userProfileTabLayout.setBackgroundColor(ContextCompat.getColor(this, 2131100305));
                actionBar.setTitle(getDisplayName());
                actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, 2131231136));
            } else {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, 2131100155));
                userProfileTabLayout.setBackgroundColor(ContextCompat.getColor(this, 2131100155));
                actionBar.setTitle("");
                actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, 2131230834));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Worked example with a scroll range of 400 and a toolbar height of 100: offset 0 gives
     * EXPANDED, offset -300 or lower gives COLLAPSED, and offset -150 gives IDLE. Each state is
     * applied only when it changes.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (appBarState != AppBarState.EXPANDED) {
                applyAppBarState(AppBarState.EXPANDED);
            }
        } else if (Math.abs(offset) >= (appBarLayout.getTotalScrollRange() - toolbar.getHeight())) {
            if (appBarState != AppBarState.COLLAPSED) {
                applyAppBarState(AppBarState.COLLAPSED);
            }
        } else {
            if (appBarState != AppBarState.IDLE) {
                applyAppBarState(AppBarState.IDLE);
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * The spinner stays visible until the profile broadcast arrives in onActionReceived.
     */
    private void fetchUser(String userId) {
        showProgressBar();
        getHotlineApp().fetchUserProfile(userId);
    }

    private void refreshUserViews() {
        bindUserDetails();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 135 matches createTicket. An OK result reloads tickets in the details
        // fragment when the adapter holds one; a cancelled result does nothing; other codes go to
        // super.
        if (requestCode == 135) {
            if (resultCode == RESULT_OK) {
                EventTracker.logUpdateTicketsList(getActivityContext());
                TabsPagerAdapter tabsPagerAdapter = (TabsPagerAdapter) userProfileViewPager.getAdapter();
                UserDetailsFragment userDetailsFragment = tabsPagerAdapter.getUserDetailsFragment();
                if (userDetailsFragment == null) {
                    return;
                }
                userDetailsFragment.loadFreshdeskTickets();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActionReceived(Context context, Intent intent) {
        String action = intent.getAction();
        // Blank actions are ignored, and actions without a case fall through the switch unhandled.
        if (StringUtils.isNotBlank(action)) {
            switch (action) {
                case "ACTION_USER_PROFILE_DETAILS_UPDATED":
                    hideProgressBar();
                    refreshUserViews();
                    break;
                case "ACTION_USER_PROFILE_DETAILS_UPDATE_FAILED":
                    // A failed profile load shows a toast, then closes the screen by going back.
                    UiHelper.showShortToast(context, getString(2131886943));
                    onBackPressed();
                    break;
                case "ACTION_USER_ACTIVITY_REQUEST_COMPLETED":
                // Both outcomes pass on whatever the app currently holds in userEvents, so the
                // callback sees the same list after a failure.
                case "ACTION_USER_ACTIVITY_REQUEST_FAILED":
                    if (activityCallback != null) {
                        activityCallback.onUserEventsLoaded(getHotlineApp().userEvents);
                    }
                    break;
            }
        }
    }

    /**
     * Returns without doing anything when there is no user id, leaving conversationMeta null and
     * the views unbound. Missing long extras read as 0 and missing strings as null.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null || !intent.hasExtra("EXTRA_USER_ID")) {
            return;
        }

        String userId = intent.getStringExtra("EXTRA_USER_ID");

        this.conversationMeta = new ConversationMeta.Builder()
            .setConvId(intent.getExtras().getLong("EXTRA_CONVERSATION_ID"))
            .setCreatedTime(intent.getExtras().getLong("EXTRA_CONVERSATION_CREATED_MILLIS"))
            .setGroupName(intent.getExtras().getString("EXTRA_GROUP_NAME"))
            .setAgentName(intent.getExtras().getString("EXTRA_AGENT_NAME"))
            .build();

        User currentUser = getHotlineApp().currentUser;
        // Ids are compared as strings. For example, a current user with id 42 and the extra "42"
        // binds from the cache; any other value triggers a fetch.
        if (currentUser == null || !String.valueOf(currentUser.getId()).equals(userId)) {
            fetchUser(userId);
        } else {
            bindUserDetails();
        }
    }

    /**
     * Throws when the context is null or the user id is blank. The meta fields become extras under
     * the same keys that handleIntent reads back.
     */
    public static Intent createIntent(Context context, String userId, ConversationMeta conversationMeta) {
        if (context == null || StringUtils.isBlank(userId)) {
            throw new IllegalArgumentException("Context and userId are mandatory to launch UserProfileActivity");
        }

        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("EXTRA_AGENT_NAME", conversationMeta.getAgentName());
        intent.putExtra("EXTRA_GROUP_NAME", conversationMeta.getGroupName());
        intent.putExtra("EXTRA_CONVERSATION_ID", conversationMeta.getConvId());
        intent.putExtra("EXTRA_CONVERSATION_CREATED_MILLIS", conversationMeta.getCreatedTime());
        intent.putExtra("EXTRA_USER_ID", userId);
        return intent;
    }

    /**
     * Re-reads the app's currentUser each time. Each optional field is either filled in or hidden,
     * and the tabs are rebuilt at the end.
     */
    private void bindUserDetails() {
        this.user = getHotlineApp().currentUser;
        if (user == null) {
            return;
        }

        UserAvatar.newBuilder()
            .withName(user.getFullName())
            .withPictureUrl(user.getProfilePicUrl())
            .withUserId(user.getId())
            .applyTo(userAvatarView);

        // The avatar background colour comes from UserHelper, keyed by the user id.
        int color = UserHelper.getColorForId(this, user.getId());
        userAvatarBgView.setBackgroundColor(color);

        // getDisplayName falls back to a default name, so this branch hides the view only when
        // that default is blank too.
        if (StringUtils.isNotBlank(getDisplayName())) {
            userNameView.setText(getDisplayName());
        } else {
            hideEmptyField(userNameView);
        }

        String email = user.getEmail();
        if (StringUtils.isNotBlank(email)) {
            userEmailView.setText(email);
        } else {
            hideEmptyField(userEmailView);
        }

        String joinedPhone = UserHelper.joinNames(user.getPhoneCountry(), user.getPhone());
        if (StringUtils.isNotBlank(joinedPhone)) {
            userPhoneView.setText(joinedPhone);
        } else {
            hideEmptyField(userPhoneView);
        }

        String userLocation = UserHelper.getUserLocation(user, false);
        if (StringUtils.isBlank(userLocation)) {
            ViewUtils.hide(locationContainer);
        } else {
            locationView.setText(userLocation);
            ViewUtils.show(locationContainer);
        }

        UserHelper.setUserAuthIcon(getActivityContext(), user, authStatusIndicator);

        setupTabs();
    }

    private void setupTabs() {
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        userProfileViewPager.setAdapter(tabsPagerAdapter);
        // Listeners are cleared first because every rebind installs a new adapter and listener;
        // otherwise visits would be logged more than once.
        userProfileViewPager.clearOnPageChangeListeners();
        userProfileViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {

                // Page index 1 is treated as the events tab for analytics.
                if (i == 1) {
                    EventTracker.logUserProfileEventsVisit(getHotlineApp());
                }

            }
        });
        // With user events off, the tab strip is hidden but the pager still gets its adapter.
        if (FeatureManager.getInstance().isUserEventEnabled()) {
            userProfileTabLayout.setupWithViewPager(userProfileViewPager);
        } else {
            ViewUtils.hide(userProfileTabLayout);
        }
    }

    /**
     * Returns the full name, or the default name when the user is null or the name is blank.
     */
    private String getDisplayName() {
        String displayName = null;
        if (user != null) {
            displayName = user.getFullName();
        }
        return StringUtils.isBlank(displayName) ? UserHelper.getDefaultName(this) : displayName;
    }

    /**
     * Views that are already GONE are skipped, so the header never shrinks twice for the same
     * field. The work is posted so the view's laid-out height is read.
     */
    private void hideEmptyField(View textView) {
        if (textView.getVisibility() == View.GONE) {
            return;
        }

        textView.post(new Runnable() {
            @Override
            public void run() {
                int prevHeight = textView.getHeight();

                ViewUtils.hide(textView);

                // Shrink the collapsing header by the height the hidden field took up
                if (prevHeight != 0) {
                    ViewGroup.LayoutParams params = collapsingToolbarLayout.getLayoutParams();
                    // For example, a header of 300 with a 40-pixel field becomes 260. A field with
                    // height 0 leaves the header unchanged.
                    params.height = params.height - prevHeight;
                    collapsingToolbarLayout.setLayoutParams(params);
                }
            }
        });
    }

    private void showProgressBar() {
        ViewUtils.show(progressBar);
    }

    private void hideProgressBar() {
        ViewUtils.hide(progressBar);
    }

    @Override
    public User getProfileUser() {
        return this.user;
    }

    @Override
    public Long getConversationId() {
        // Returns null until handleIntent has built the meta from a user-id intent.
        return this.conversationMeta == null ? null : this.conversationMeta.getConvId();
    }

    @Override
    public void createTicket() {
        Intent intent = UiHelper.createTicketIntent(getActivityContext(), user.getId(), conversationMeta, false, null, null);
        // Request code 135 sends the ticket result back to onActivityResult.
        startActivityForResult(intent, 135);
    }

    @Override
    public void setUserEventsCallback(UserEventsCallback callback) {
        this.activityCallback = callback;
    }

    @Override
    public void loadEvents(PageInfo pageInfo) {
        // Does nothing until a user has been bound.
        if (user != null) {
            getHotlineApp().fetchUserEvents(user.getId(), pageInfo);
        }
    }

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}

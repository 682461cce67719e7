/*
 * Shows the signed-in agent's profile screen with name, email, avatar, group or status, an
 * availability switch, and rows for notification settings, support email, about and logout.
 * Profile data is read from the cached agent in AgentState when the screen is created and whenever
 * a profile-updated broadcast arrives. onResume also asks the app to fetch user info again. The
 * availability switch and the logout flow go through a lazily created NotificationViewModel.
 * App-wide broadcasts listed in getActions report toggle failures and logout results back to the
 * screen, and the collapsing app bar drives the toolbar title through a three-value scroll state.
 */
package com.freshchat.agent.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import app.analytics2.Analytics;
import app.analytics2.EventTracker;
import app.analytics2.ScreenNavigator;
import app.ui.BroadcastAwareActivity;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.util.AppAlertDialog;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.ConversationLauncher;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.ImageLoader;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.AgentState;
import com.freshchat.agent.android.util.helper.NotificationSettingsHelper;
import com.freshchat.agent.android.viewmodel.NotificationViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import autherrors.AuthException;

public class MyProfileActivity extends BroadcastAwareActivity implements AppBarLayout.OnOffsetChangedListener {

    private Toolbar toolbar;
    private ImageView avatarView;
    private TextView nameText;
    private TextView emailText;
    private View logoutView;
    private View aboutView;
    private View supportView;
    private View settingsView;
    private ProgressBar progressBar;
    private SwitchCompat availabilitySwitch;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView statusLabel;
    private TextView statusValue;
    /**
     * Holds the last app-bar state applied, so setScrollState runs only on a real transition; it
     * starts as IDLE.
     */
    private CollapsingState scrollState = CollapsingState.IDLE;
    private NotificationViewModel viewModel;

    /**
     * Creates the view model on first use and caches it. Because ViewModelProviders scopes it to
     * this activity, the same instance survives configuration changes. Callers must use this
     * getter, since the field stays null until the first call.
     */
    private NotificationViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        }
        return viewModel;
    }

    @Override
    public String[] getActions() {
        // Broadcast actions this screen subscribes to; onActionReceived has one case for each of
        // these six.
        return new String[]{
                "ACTION_ACTIVATE_INTELLIASSIGN_FAILED",
                "ACTION_DEACTIVATE_INTELLIASSIGN_FAILED",
                "ACTION_AGENT_PROFILE_UPDATED",
                "ACTION_USER_LOGGED_OUT",
                "ACTION_USER_LOGGED_OUT_FAILED",
                "ACTION_AGENT_STATE_CHANGED"
        };
    }

    @Override
    public void onActionReceived(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are dropped, which also keeps a null out of the string switch
        // below.
        if (StringUtils.isBlank(action)) {
            return;
        }
        switch (action) {
            // A failed activation or deactivation puts the switch back to its state before the
            // toggle. setAvailabilityChecked does this without re-firing the listener, so no new
            // request is sent.
            case "ACTION_ACTIVATE_INTELLIASSIGN_FAILED":
                setAvailabilityChecked(false);
                Toast.makeText(this, R.string.hotline_activation_failed, Toast.LENGTH_SHORT).show();
                break;
            case "ACTION_DEACTIVATE_INTELLIASSIGN_FAILED":
                setAvailabilityChecked(true);
                Toast.makeText(this, R.string.hotline_deactivation_failed, Toast.LENGTH_SHORT).show();
                break;
            case "ACTION_AGENT_PROFILE_UPDATED":
                refreshProfile();
                break;
            // The app reports that logout succeeded, and local logout is handed to UserHelper with
            // the application object.
            case "ACTION_USER_LOGGED_OUT":
                UserHelper.logout(getHotlineApp());
                break;
            case "ACTION_USER_LOGGED_OUT_FAILED":
                // Hides the progress bar that resetLoading showed, so the screen is usable again
                // after a failed logout.
                ViewUtils.hide(progressBar);
                Toast.makeText(this, getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
                break;
            case "ACTION_AGENT_STATE_CHANGED":
                // A state change only triggers a new user-info fetch; no view is updated here.
                getHotlineApp().fetchUserInfo();
                break;
        }
    }

    /**
     * Position of the collapsing app bar as computed in onOffsetChanged; only COLLAPSED shows the
     * toolbar title.
     */
    public enum CollapsingState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Reacts only to user taps, because setAvailabilityChecked detaches it during programmatic
     * updates. Checking logs an event and asks the view model to enable notifications; unchecking
     * logs an event and disables them.
     */
    private CompoundButton.OnCheckedChangeListener availabilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                EventTracker.logStatusChange(getActivityContext(), "set_active_from_toggle");
                activateAgent();
            } else {
                EventTracker.logStatusChange(getActivityContext(), "set_inactive_from_toggle");
                deactivateAgent();
            }
        }
    };

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means fully expanded. Otherwise the bar counts as collapsed once the
        // scrolled distance reaches the scroll range minus the toolbar height. For example, with a
        // 400 px range and a 56 px toolbar, offsets -344 to -400 give COLLAPSED and -1 to -343
        // give IDLE. Each branch checks the current state first, so the title is only reset on a
        // change.
        if (verticalOffset == 0) {
            if (scrollState != CollapsingState.EXPANDED) {
                setScrollState(CollapsingState.EXPANDED);
            }
        } else if (Math.abs(verticalOffset) >= (appBarLayout.getTotalScrollRange() - toolbar.getHeight())) {
            if (scrollState != CollapsingState.COLLAPSED) {
                setScrollState(CollapsingState.COLLAPSED);
            }
        } else {
            if (scrollState != CollapsingState.IDLE) {
                setScrollState(CollapsingState.IDLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        setContentView(R.layout.freshchat_activity_my_profile);

        toolbar = (Toolbar) findViewById(R.id.fch_toolbar);
        avatarView = (ImageView) findViewById(R.id.fch_image_avatar);
        settingsView = findViewById(R.id.fch_notification_settings);
        supportView = findViewById(R.id.fch_layout_support);
        aboutView = findViewById(R.id.fch_layout_about);
        logoutView = findViewById(R.id.fch_layout_logout);

        emailText = (TextView) findViewById(R.id.fch_text_email);
        nameText = (TextView) findViewById(R.id.fch_text_name);
        appBarLayout = (AppBarLayout) findViewById(R.id.fch_app_bar_layout);
        progressBar = (ProgressBar) findViewById(R.id.fch_logout_progress);
        availabilitySwitch = (SwitchCompat) findViewById(R.id.fch_my_profile_agent_availability_switch);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.fch_my_profile_collapsing_toolbar);
        statusLabel = (TextView) findViewById(R.id.fch_text_agent_status_label);
        statusValue = (TextView) findViewById(R.id.fch_text_agent_status);

        // setupToolbar needs toolbar and appBarLayout already looked up, because it registers this
        // activity as the offset listener.
        setupToolbar();

        // Settings
        settingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });

        // Support
        supportView.setOnClickListener(view -> onSupportClick(view));

        // About
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAbout();
            }
        });

        // Logout needs a connection; without one only a toast is shown. An agent who is opted in
        // and available gets a warning that logging out makes them inactive, while anyone else
        // gets a plain confirmation. Both positive buttons log the action and call performLogout.
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivityContext())) {
                    if (getViewModel().isOptedIn() && getViewModel().isAvailable()) {
                        AppAlertDialog.newBuilder(getActivityContext())
                                .setTitle(R.string.active_as_agent)
                                .setMessage(R.string.logout_active_agent_warning)
                                .setPositiveText(R.string.logout_and_go_inactive)
                                .setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventTracker.logUserAction(getActivityContext());
                                        EventTracker.logStatusChange(getActivityContext(), "logout_and_go_inactive");
                                        performLogout();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventTracker.logStatusChange(getActivityContext(), "cancel_logout_to_stay_active");
                                        dialog.dismiss();
                                    }
                                })
                                .build().show();
                    } else {
                        AppAlertDialog.newBuilder(getActivityContext())
                                .setTitle(R.string.logout_title)
                                .setMessage(R.string.logout_message)
                                .setPositiveText(R.string.logout_positive_button)
                                .setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EventTracker.logUserAction(getActivityContext());
                                        performLogout();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build().show();
                    }
                } else {
                    Toast.makeText(getActivityContext(), R.string.fch_no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shows each error message from the view model as a short toast while this activity is
        // observing.
        LiveDataUtils.observeLiveData(this, getViewModel().getErrorMessage(), new Observer<String>() {
            @Override
            public void onChanged(String error) {
                UiHelper.showShortToast(getActivityContext(), error);
            }
        });

        // Copies the notification-enabled value onto the switch without firing its listener, so an
        // update from the view model does not send another enable or disable request. Null values
        // are skipped.
        LiveDataUtils.observeLiveData(this, getViewModel().getNotificationsEnabled(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                if (enabled == null) {
                    return;
                }
                setAvailabilityChecked(enabled);
            }
        });

        // Fills the views from the cached agent right away, without waiting for the fetch started
        // in onResume.
        refreshProfile();
    }

    private void onSupportClick(View view) {
        // Opens an email chooser addressed to the support address, with device debug info as the
        // body content, then logs the feedback click.
        UiHelper.sendEmailWithContent(this,
                getString(R.string.fch_intent_chooser_get_support),
                getString(R.string.support_email),
                AppDeviceInfo.getDebugInfo(this));
        EventTracker.logSettingsAppFeedbackClick(getActivityContext());
    }


    /**
     * With a signed-in user and a non-blank user id, this restarts analytics recording and
     * launches ConversationLauncher's secondary conversation. An AuthException there shows the
     * no-internet message. In every other case resetLoading runs instead.
     */
    private void performLogout() {
        if (getViewModel().isSignedIn()) {
            final String userId = getViewModel().getUserId();
            if (StringUtils.isNotBlank(userId)) {
                try {
                    Analytics.restartRecording();
                    ConversationLauncher.launchConversationSecondary(this, userId, getViewModel().getUserName());
                } catch (AuthException e) {
                    UiHelper.showToastResource(getActivityContext(), ErrorMessageCode.ERROR_NO_INTERNET_CONNECTION.getErrorMessageRes());
                }
            }else{
                resetLoading();
            }
        }else{
            resetLoading();
        }
    }

    private void resetLoading() {
        // Shows the logout progress bar and starts the app-level logout. The outcome comes back as
        // the logged-out or logged-out-failed broadcast handled in onActionReceived.
        ViewUtils.show(progressBar);
        getHotlineApp().logoutUser();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void openSettings() {
        NotificationSettingsHelper.startActivity(this, null);
    }

    private void setScrollState(CollapsingState scrollState) {
        this.scrollState = scrollState;
        // The title appears only when fully collapsed; EXPANDED and IDLE both clear it to an empty
        // string.
        if (scrollState == CollapsingState.COLLAPSED) {
            collapsingToolbar.setTitle(getString(R.string.my_profile_toolbar_title));
        } else {
            collapsingToolbar.setTitle("");
        }
    }

    private void activateAgent() {
        getViewModel().enableNotifications();
    }

    private void deactivateAgent() {
        getViewModel().disableNotifications();
    }

    private void setAvailabilityChecked(boolean isAvailabile) {
        // The listener is removed while setChecked runs and reattached afterwards, so programmatic
        // changes never reach activateAgent or deactivateAgent; only user taps do.
        availabilitySwitch.setOnCheckedChangeListener(null);
        availabilitySwitch.setChecked(isAvailabile);
        availabilitySwitch.setOnCheckedChangeListener(availabilityListener);
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivityContext(), R.drawable.fch_ic_arrow_back));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The offset listener is registered only when an action bar exists. Without one, the
        // scroll state stays IDLE and the collapsing title never appears.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * Does nothing to the views when no agent is cached.
     */
    private void refreshProfile() {
        final Agent agent = AgentState.getInstance().getAgent();
        if (agent != null) {
            String name = agent.getFullName();
            // Fallback - Show default Agent name
            if (StringUtils.isBlank(name)) {
                name = UserHelper.getDefaultName(this);
            }

            nameText.setText(name);
            emailText.setText(agent.getEmail());

            String imageUrl = agent.getProfilePicUrl();
            if (StringUtils.isNotBlank(imageUrl)) {
                // Requests the avatar as a square the width of the display in pixels, for example
                // 1080 x 1080 on a screen 1080 pixels wide.
                final DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                final int displayWidth = displayMetrics.widthPixels;
                ImageLoader.getInstance(this).load(imageUrl).override(displayWidth, displayWidth).into(avatarView, "My Profile Screen");
            }

            // Agent group is preferred over agent status
            if (StringUtils.isNotBlank(agent.getGroupName())) {
                statusLabel.setText(R.string.my_profile_status_group_label);
                // The group name is parsed as HTML with flags 0, so any markup or entities in it
                // are rendered rather than shown as text.
                statusValue.setText(HtmlCompat.fromHtml(agent.getGroupName(), 0));
            } else {
                statusLabel.setText(R.string.my_profile_status_label);
                statusValue.setText(String.valueOf(agent.getStatus()));
            }

            // The switch is shown only to opted-in agents. Its state comes from the view model and
            // is set without triggering a request.
            if (getViewModel().isOptedIn()) {
                ViewUtils.show(availabilitySwitch);
                setAvailabilityChecked(getViewModel().isAvailable());
            } else {
                ViewUtils.hide(availabilitySwitch);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenNavigator.openAgentProfile(this);
        // Every resume records the screen view and asks the app for fresh user info.
        getHotlineApp().fetchUserInfo();
    }
}

/*
 * Lets the agent choose which conversation events send push notifications, and saves that choice.
 * On resume it either asks the app to fetch the push settings behind a progress view, or fills the
 * four switches from settings held by NotificationSettingsHelper; fetch and save results arrive as
 * broadcasts. Toggling a switch writes straight into the loaded MobilePushSettings and marks the
 * screen dirty, which shows the save menu item. Saving sends the whole object and waits for a
 * saved or save-failed broadcast. Flags read from the launch intent decide whether saving starts
 * enabled, whether the fetch is skipped, and how the screen exits after a save.
 */
package com.freshchat.agent.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ui.BroadcastAwareActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.MobilePushSettings;
import com.freshchat.agent.android.util.SoundUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.NotificationSettingsHelper;

/**
 * This Activity provides the UI for Settings
 */
public class NotificationSettingsActivity extends BroadcastAwareActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Layout ids of the four switches, used as case labels in onCheckedChanged to map each switch
     * to one settings flag.
     */
    private final int idAssignedToMe = R.id.fch_settings_switch_conv_msg_assigned_to_me;
    private final int idAssignedToGroup = R.id.fch_settings_switch_conv_msg_assigned_to_group;
    private final int idNewConversation = R.id.fch_settings_switch_new_conv_unassigned;
    private final int idOnAssignment = R.id.fch_settings_switch_new_conv_assigned_to_you;

    @BindView(R.id.fch_settings_switch_conv_msg_assigned_to_me)
    SwitchCompat switchAssignedToMe;

    @BindView(R.id.fch_settings_switch_conv_msg_assigned_to_group)
    SwitchCompat switchAssignedToGroup;

    @BindView(R.id.fch_settings_switch_new_conv_unassigned)
    SwitchCompat switchNewConversation;

    @BindView(R.id.fch_settings_switch_new_conv_assigned_to_you)
    SwitchCompat switchOnAssignment;

    @BindView(R.id.fch_notification_settings_container)
    View notificationSettingsContainer;

    @BindView(R.id.fch_view_progressbar_container)
    View notificationSettingsProgressBarContainer;

    @BindView(R.id.fch_notification_sound_layout)
    View notificationSoundLayout;

    /**
     * Stays null until refreshSettings loads it; a non-null value makes onResume skip the network
     * fetch.
     */
    private MobilePushSettings settings;
    private MenuItem saveMenuItem;
    /**
     * saveEnabled controls whether the save menu item is visible. forceRefresh comes from the
     * intent and suppresses the initial fetch.
     */
    private boolean saveEnabled, forceRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freshchat_activity_settings);
        ButterKnife.bind(this);
        setupToolbar();
        saveEnabled = NotificationSettingsHelper.shouldSave(getIntent());
        forceRefresh = NotificationSettingsHelper.shouldNotRequest(getIntent());
        // Hides the row that opens the system notification channel settings when SoundUtils
        // reports no sound support.
        if(!SoundUtils.isSoundAvailable()) {
            notificationSoundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches only when no settings are held and the intent did not ask to skip the request.
        // Otherwise the held or helper-provided settings are shown directly.
        if (!forceRefresh && settings == null) {
            showProgress();
            getHotlineApp().fetchMobilePushSettings();
        } else {
            refreshSettings();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fch_menu_settings, menu);
        // The menu is created after onCreate, so saveMenuItem is null until this point.
        // updateMenuVisibility then applies a saveEnabled value that may already have been set.
        saveMenuItem = menu.findItem(R.id.fch_action_save);
        updateMenuVisibility();
        return true;
    }

    @Override
    public String[] getActions() {
        return new String[]{
                "ACTION_SETUP_MOBILE_PUSH_SETTINGS",
                "ACTION_MOBILE_PUSH_SETTINGS_UPDATED",
                "ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED",
                "ACTION_MOBILE_PUSH_SETTINGS_SAVED",
                "ACTION_MOBILE_PUSH_SETTINGS_SAVE_FAILED"
        };
    }

    @Override
    public void onActionReceived(Context context, Intent intent) {
        String action = intent.getAction();
        // Any listened action ends the loading state, including a failed save, so the form can be
        // edited again.
        showContent();
        if (StringUtils.isNotBlank(action)) {
            if (action.equalsIgnoreCase("ACTION_SETUP_MOBILE_PUSH_SETTINGS")
                    || action.equalsIgnoreCase("ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED")) {
                // These two actions also mark the screen dirty, which shows the save item even
                // though the agent changed nothing.
                setDirty(true);
                refreshSettings();
            } else if (action.equalsIgnoreCase("ACTION_MOBILE_PUSH_SETTINGS_UPDATED")) {
                refreshSettings();
            } else if (action.equalsIgnoreCase("ACTION_MOBILE_PUSH_SETTINGS_SAVED")) {
                // When opened from the login flow, the caller receives RESULT_OK and the screen
                // finishes; otherwise it behaves like back.
                if (NotificationSettingsHelper.isFromLogin(getIntent())) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    onBackPressed();
                }
            } else if (action.equalsIgnoreCase("ACTION_MOBILE_PUSH_SETTINGS_SAVE_FAILED")) {
                Toast.makeText(context, R.string.fch_push_setting_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // Each known switch marks the form dirty and writes its new state into settings. The
        // listeners are attached only in refreshSettings, after settings has been assigned.
        switch (compoundButton.getId()) {
            case idAssignedToMe:
                setDirty(true);
                settings.setNotifyOnConvMsgAssignedToMe(state);
                break;

            case idAssignedToGroup:
                setDirty(true);
                settings.setNotifyOnAssignToMyGroup(state);
                break;

            case idNewConversation:
                setDirty(true);
                settings.setNotifyOnNewConv(state);
                break;

            case idOnAssignment:
                setDirty(true);
                settings.setNotifyOnAssign(state);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.fch_action_save:
                // Hides the form while the whole settings object is sent. Content comes back when
                // the saved or save-failed broadcast arrives.
                showProgress();
                getHotlineApp().saveMobilePushSettings(settings);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showContent() {
        ViewUtils.hide(notificationSettingsProgressBarContainer);
        ViewUtils.show(notificationSettingsContainer);
    }

    private void bindListeners() {
        switchAssignedToMe.setOnCheckedChangeListener(this);
        switchAssignedToGroup.setOnCheckedChangeListener(this);
        switchNewConversation.setOnCheckedChangeListener(this);
        switchOnAssignment.setOnCheckedChangeListener(this);
    }

    private void populateSwitches() {
        switchAssignedToMe.setChecked(settings.isNotifyOnConvMsgAssignedToMe());
        switchAssignedToGroup.setChecked(settings.isNotifyOnAssignToMyGroup());
        switchNewConversation.setChecked(settings.isNotifyOnNewConv());
        switchOnAssignment.setChecked(settings.isNotifyOnAssign());
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.fch_toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getActivityContext(), R.drawable.fch_ic_arrow_back));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        final TextView title = (TextView) findViewById(R.id.fch_toolbar_title);
        title.setText(R.string.fch_mobilepref_notification_settings);
    }

    private void refreshSettings() {
        // Loads settings from the helper only if none are held yet, so on-screen edits are kept
        // across later refreshes. On the first call the switches are filled before the listeners
        // are attached, so loading values does not count as an edit.
        if (settings == null) {
            settings = NotificationSettingsHelper.getInstance().getSettings(this);
        }
        populateSwitches();
        bindListeners();
        updateMenuVisibility();
    }

    private void setDirty(boolean dirty) {
        saveEnabled = dirty;
        updateMenuVisibility();
    }

    private void showProgress() {
        ViewUtils.hide(notificationSettingsContainer);
        ViewUtils.show(notificationSettingsProgressBarContainer);
    }

    private void updateMenuVisibility() {
        // Does nothing until onCreateOptionsMenu has stored the item; that method then applies
        // saveEnabled itself.
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(saveEnabled);
        }
    }

    @OnClick(R.id.fch_notification_sound_layout)
    protected void showNotificationPreference() {
        // Opens the system settings page for this app's notification channel, whose id comes from
        // a string resource. That settings action exists from Android 8.0 (API 26).
        String CHANNEL_ID = getString(R.string.fch_notification_channel_id);
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
        startActivity(intent);
    }

}

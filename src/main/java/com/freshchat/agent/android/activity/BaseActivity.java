/*
 * Supplies shared lifecycle behaviour for subclassed activities. In onCreate it launches a
 * migration when the app holds a migration source and the subclass allows initialization. While
 * the activity is resumed, it listens on the local broadcast manager for two actions. On each
 * resume it sends unsigned users of auth-requiring screens to the splash screen, carrying a
 * conversation deep link through, and consumes a static flag to show the app-rating sheet once.
 * Subclasses customise this through requiresAuth, shouldInitialize and getActionCallback.
 */
package com.freshchat.agent.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.analytics2.EventTracker;
import app.migration.MigrationLauncher;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.fragment.AppRatingBottomSheet;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.DeepLinkUtils;
import com.freshchat.agent.android.util.InAppReviewHelper;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.helper.DataLoader;

public class BaseActivity extends AppCompatActivity implements AppRatingBottomSheet.AppRatingListener {

    /**
     * Static, so it is shared by every activity: whichever activity resumes next resets it and
     * shows the rating sheet, so the sheet appears only once per setting.
     */
    public static boolean showWelcomeDialog = false;

    private HotlineApp hotlineApp;

    /**
     * Registered in onResume and removed in onPause, so these alerts only reach the activity in
     * the foreground. The null-safe compare means an intent with no action matches neither branch.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.equalsNullSafe(intent.getAction(), "ACTION_SHOW_SET_AS_ACTIVE_ALERT")) {
                UserHelper.showActiveStatusDialog(BaseActivity.this);
            } else if (StringUtils.equalsNullSafe(intent.getAction(), "ACTION_APP_UPDATE_DOWNLOAD_COMPLETE")) {
                // The logout dialog gets the subclass's callback, which is null unless
                // getActionCallback is overridden.
                UiHelper.showLogoutDialog(getActivityContext(), getActionCallback());
            }
        }
    };

    /**
     * Signed-in state is inferred only from whether DataLoader reports its data as loaded.
     */
    private boolean isUserSignedIn() {
        return DataLoader.isDataLoaded();
    }

    /**
     * Extras are filled only for a conversation link with a positive id. For example, id 0 gives
     * an empty bundle, so splash opens without a redirect. finish() removes this screen from the
     * back stack.
     */
    private void routeFromIntent(Intent intent) {
        Bundle extras = new Bundle();
        if (DeepLinkUtils.isConversationLink(intent)) {
            long conversationId = DeepLinkUtils.getConversationIdFromIntent(intent);
            if (conversationId > 0) {
                extras.putString("EXTRA_ACTION", "ACTION_REDIRECT_TO_CONVERSATION_DETAIL");
                extras.putLong("EXTRA_CONVERSATION_ID", conversationId);
            }
        }
        UiHelper.openSplashWithExtras(getActivityContext(), extras);
        finish();
    }

    /**
     * Casts the Application once and caches it, so the application class must be HotlineApp or
     * this throws ClassCastException.
     */
    public HotlineApp getHotlineApp() {
        if (hotlineApp == null) {
            hotlineApp = (HotlineApp) getApplication();
        }
        return hotlineApp;
    }

    /**
     * Subclasses return true to be redirected to splash in onResume while DataLoader has no data.
     */
    protected boolean requiresAuth() {
        return false;
    }

    /**
     * Subclasses return false to skip the migration launch in onCreate.
     */
    protected boolean shouldInitialize() {
        return true;
    }

    protected Callback getActionCallback() {
        return null;
    }

    public Context getActivityContext() {
        return this;
    }

    protected AgentPreferences getPreferences() {
        return AgentPreferences.getInstance(getActivityContext());
    }

    /**
     * Called when the rating sheet's primary action is chosen; it starts the in-app review flow.
     */
    @Override
    public void onPrimaryActionSelected() {
        InAppReviewHelper.launchInAppReview(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Migration starts only when both conditions hold, and the same migrationSource field is
        // read again to launch it.
        if (shouldInitialize() && getHotlineApp().migrationSource != null) {
            MigrationLauncher.launchMigration(this, getHotlineApp().migrationSource);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter localIntentFilter = new IntentFilter("ACTION_SHOW_SET_AS_ACTIVE_ALERT");
        localIntentFilter.addAction("ACTION_APP_UPDATE_DOWNLOAD_COMPLETE");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, localIntentFilter);

        // The check runs on every resume, not just creation. finish() does not end this method, so
        // the welcome block below still runs.
        if (requiresAuth() && !isUserSignedIn()) {
            Intent intent = getIntent();
            if (DeepLinkUtils.isViewIntentForFreshchat(intent)) {
                routeFromIntent(intent);
            } else {
                UiHelper.openSplash(getActivityContext());
                finish();
            }
        }
        // The flag is cleared first so a later resume cannot show the sheet again. The review
        // resolution count resets to 0 and the current version code is stored as the shown
        // version. The sheet cannot be cancelled and is tagged with its class name.
        if (showWelcomeDialog) {
            showWelcomeDialog = false;
            getPreferences().setInAppReviewConversationResolutionCount(0);
            getPreferences().setInAppReviewShownVersion(AppDeviceInfo.getSdkVersionCode());
            DialogFragment appRatingBottomSheet = AppRatingBottomSheet.companion.create();
            appRatingBottomSheet.setCancelable(false);
            appRatingBottomSheet.show(getSupportFragmentManager(), AppRatingBottomSheet.class.getName());
            EventTracker.logRateAppPopUpShown(getActivityContext());
        }
    }

    /**
     * Passed to the logout dialog by the receiver; subclasses supply it through getActionCallback.
     */
    public interface Callback {
        void onComplete();
    }
}

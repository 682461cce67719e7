/*
 * Finishes login from a deep link and moves the agent on to the next screen. onCreate parses the
 * intent data into a DeeplinkResult, and handleEvent dispatches it. An auth code is exchanged for
 * a token, and a direct success stores the token from the query parameters; either path then calls
 * onLoginComplete, which loads the agent. A usable account starts notifications and waits for one
 * more result from the view model, for example a push-settings check answered through broadcasts
 * or a timeout dialog. Every failure path ends on the splash screen, the domain screen or a
 * blocking dialog.
 */
package com.freshchat.agent.android.activity;

import app.analytics2.EventTracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import auth.AuthProvider;
import auth.AuthRequest;

import autherrors.AuthException;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.model.AuthTokenResponse;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.util.helper.NotificationSettingsHelper;
import com.freshchat.agent.android.viewmodel.LoginViewModel;

import app.hotline.network.AuthUrls;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import session.AppStateHelper;
import session.NotificationHelper;

import app.ui.BroadcastAwareActivity;

/**
 * Responsible for loading the agent info after login success, and navigating to appropriate screen.
 */
public class InterstitialActivity extends BroadcastAwareActivity {

  @Override public void onBackPressed() {
    //Prevent back press
  }

  protected boolean isNavigationEnabled() {
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_interstitial);
    handleIntent();
  }

  private void loadAgent() {
    LiveDataUtils.observeLiveData(this, getViewModel().fetchAgent(), new Observer<Resource<Agent>>() {
      @Override
      public void onChanged(Resource<Agent> agentResource) {
        // LOADING updates are skipped, so only a final result acts. An error, missing data or a
        // missing account status all count as failure: an error toast, logout and a return to the
        // domain screen.
        if (agentResource != null && agentResource.status != Status.LOADING) {
          if (agentResource.status == Status.ERROR || agentResource.data == null ||
              agentResource.data.getAccountStatus() == null) {
            UiHelper.showErrorToast(getActivityContext(), ErrorMessageCode.ERROR_LOGIN_LOCAL_DEFAULT_MESSAGE);
            UserHelper.logout(getHotlineApp());
            UserHelper.startDomainActivity(getActivityContext());
          } else {
            if (agentResource.data != null) {
              final Agent agent = agentResource.data;
              // Tags crash reports with the user and org ids joined by a dash, for example user 42
              // in org 7 gives "42-7".
              CrashReporter.setUserId(agent.getUserId() + "-" + agent.getOrgId());
            }
            // Only a usable account goes on to start notifications and wait for the next init
            // result; any other status asks the agent to log out.
            if (agentResource.data.getAccountStatus().isUsable()) {
              NotificationHelper.getInstance(getApplicationContext()).start();
              observeEvents();
            } else {
              showLogoutDialog();
            }
          }
        }
      }
    });
  }

  private void checkNotificationSettings() {
    getHotlineApp().fetchMobilePushSettings();
  }

  private void exchangeAuthToken() {
    LiveDataUtils.observeLiveData(this, getViewModel().fetchAuthToken(), new Observer<Resource<AuthTokenResponse>>() {
      @Override public void onChanged(Resource<AuthTokenResponse> authTokenResponseResource) {
        if (authTokenResponseResource != null && authTokenResponseResource.status != Status.LOADING) {
          // LOADING updates are skipped here as well. Two error codes open blocking dialogs and
          // keep this screen; any other code shows its message and returns to splash. Every
          // failure is reported and returns before credentials are stored.
          AuthTokenResponse response = getViewModel().sanitizeTokenResponse(authTokenResponseResource);
          if (!response.isSuccess()) {
            if (response.getErrorMessageCodes() == ErrorMessageCode.ERROR_NO_ACCESS_TO_DOMAIN) {
              showAccessDeniedDialog();
            } else if (response.getErrorMessageCodes() == ErrorMessageCode.ERROR_UNABLE_TO_ALLOCATE_DAY_PASS) {
              showDayPassDialog();
            } else {
              UiHelper.showToastResource(getActivityContext(), response.getErrorMessageCodes().getErrorMessageRes());
              closeInterstitial();
            }
            getViewModel().reportTokenError(response);
            return;
          }
          String token = response.getAuthToken();
          String appId = String.valueOf(response.getAppId());
          getViewModel().storeCredentials(token, appId);
          onLoginComplete();
        }
      }
    });
  }

  /**
   * ViewModelProviders returns the same LoginViewModel instance for this activity on each call, so
   * the many calls here share stored credentials and state.
   */
  private LoginViewModel getViewModel() {
    return ViewModelProviders.of(this).get(LoginViewModel.class);
  }

  private void navigateToConversations() {
    Intent intent = new Intent(getActivityContext(), ConversationListActivity.class);
    intent.putExtra("IS_FROM_LOGIN", true);
    // Clearing the task removes this screen and the login screens beneath it, so back from the
    // conversation list cannot return here.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  /**
   * The agent is loaded only when a non-blank token was stored; otherwise the flow stops here with
   * this screen still shown.
   */
  private void onLoginComplete() {
    AppStateHelper.onLoginCompleted(getActivityContext());
    EventTracker.logLoginSuccess(getActivityContext());
    if (StringUtils.isNotBlank(getViewModel().getStoredToken())) {
      loadAgent();
    }
  }

  private void onLogout() {
    UserHelper.logout(getHotlineApp());
    closeInterstitial();
  }

  /**
   * Retry action of the access-denied dialog. It restarts authentication for the stored domain and
   * user id; a blank domain makes it do nothing, and an AuthException shows the no-internet
   * message and returns to splash.
   */
  private DialogInterface.OnClickListener loginClickListener = new DialogInterface.OnClickListener() {
    @Override public void onClick(DialogInterface dialogInterface, int i) {
      String domain = getViewModel().getStoredDomain();
      if (StringUtils.isBlank(domain)) {
        return;
      }
      try {
        AuthRequest request = new AuthRequest(domain, getViewModel().getStoredUserId());
        AuthProvider.launchConversation(InterstitialActivity.this, request);
      } catch (AuthException e) {
        UiHelper.showToastResource(getActivityContext(), ErrorMessageCode.ERROR_NO_INTERNET_CONNECTION.getErrorMessageRes());
        closeInterstitial();
      }
    }
  };

  private DialogInterface.OnClickListener dismissClickListener = new DialogInterface.OnClickListener() {
    @Override public void onClick(DialogInterface dialogInterface, int i) {
      closeInterstitial();
    }
  };

  /**
   * Called both with the parsed deep link from handleIntent and with later results from
   * observeEvents; a null result is ignored.
   */
  private void handleEvent(LoginViewModel.DeeplinkResult event) {
    if (event == null) return;
    switch (event) {
      case AUTH_CODE_RECEIVED:
        exchangeAuthToken();
        break;
      case HANDLE_LOGIN_SUCCESS:
        // Token and app id come from the deep link's query parameters; a blank token stores
        // nothing and ends the flow without navigating.
        String token = getViewModel().getQueryParam(getIntent().getData(), LoginViewModel.QueryParam.TOKEN);
        String appId = getViewModel().getQueryParam(getIntent().getData(), LoginViewModel.QueryParam.APP_ID);
        if (StringUtils.isNotBlank(token)) {
          getViewModel().storeCredentials(token, appId);
          onLoginComplete();
        }
        break;
      case HANDLE_LOGIN_CANCEL:
        UiHelper.showToastResource(getActivityContext(), ErrorMessageCode.ERROR_CONSENT_REQUIRED.getErrorMessageRes());
        closeInterstitial();
        break;
      case RESTART_APPLICATION:
        UiHelper.showErrorToast(getActivityContext(), ErrorMessageCode.REDIRECTION_UNKNOWN_ERROR);
        closeInterstitial();
        break;
      case LOGOUT:
        // onLogout opens splash first; the user data held by AuthUrls is cleared afterwards.
        onLogout();
        AuthUrls.clearUserData(this);
        break;
      case CHECK_NOTIFICATION_SETTINGS:
        checkNotificationSettings();
        break;
      case SHOW_TIMEOUT_ALERT:
        showTimeoutDialog();
        break;
      default:
        break;
    }
  }

  /**
   * Removing the observer before handling means the timeout dialog's retry, which calls this
   * again, never leaves two observers on the same LiveData.
   */
  private void observeEvents() {
    // Handle a single result, then stop observing.
    LiveData events = getViewModel().observeInitResult();
    LiveDataUtils.observeLiveData(this, events, new Observer<LoginViewModel.DeeplinkResult>() {
      @Override public void onChanged(LoginViewModel.DeeplinkResult deeplinkResult) {
        LiveDataUtils.removeObserverSafely(events, this);
        handleEvent(deeplinkResult);
      }
    });
  }

  private void handleIntent() {
    LoginViewModel.DeeplinkResult deeplinkResult = getViewModel().parseDeeplink(getIntent().getData());
    handleEvent(deeplinkResult);
  }

  private void closeInterstitial() {
    UiHelper.openSplash(getActivityContext());
  }

  @Override public String[] getActions() {
    return new String[]{
        "ACTION_SETUP_MOBILE_PUSH_SETTINGS",
        "ACTION_MOBILE_PUSH_SETTINGS_UPDATED",
        "ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED"
    };
  }

  /**
   * The setup action opens the notification settings screen for a result. Both the updated and the
   * failed actions go to the conversation list, so a failed settings request does not block login.
   */
  @Override public void onActionReceived(Context context, Intent intent) {
    String action = intent.getAction();
    if ("ACTION_SETUP_MOBILE_PUSH_SETTINGS".equals(action)) {
      NotificationSettingsHelper.startActivityForResult(this);
    } else if ("ACTION_MOBILE_PUSH_SETTINGS_REQUEST_FAILED".equals(action) ||
        "ACTION_MOBILE_PUSH_SETTINGS_UPDATED".equals(action)) {
      navigateToConversations();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For request 3000 the result code and data are ignored, and the flow always moves on to the
    // conversation list.
    if (requestCode == 3000) {
      navigateToConversations();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Shown when the account status is not usable; its only button logs out and opens the domain
   * screen.
   */
  private void showLogoutDialog() {
    com.freshchat.agent.android.util.AppAlertDialog
        .newBuilder(getActivityContext())
        .setTitle(R.string.hotline_logout_dialog_title)
        .setMessage(R.string.hotline_logout_dialog_message)
        .setPositiveText(R.string.hotline_logout_dialog_confirm_text)
        .setPositiveListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            UserHelper.logout(getHotlineApp());
            UserHelper.startDomainActivity(getActivityContext());
          }
        })
        .build()
        .create()
        .show();
  }

  private void showDayPassDialog() {
    AlertDialog.Builder builder = com.freshchat.agent.android.util.AppAlertDialog
        .newBuilder(getActivityContext())
        .setTitle(R.string.hotline_logout_dialog_title)
        .setMessage(R.string.hc_day_pass_dialog_message)
        .setNegativeText(R.string.dialog_cancel)
        .setNegativeListener(dismissClickListener)
        .build();
    // Not cancelable, so the Cancel button, which returns to splash, is the only way out.
    builder.setCancelable(false);
    builder.show();
  }

  private void showAccessDeniedDialog() {
    AlertDialog.Builder builder = com.freshchat.agent.android.util.AppAlertDialog
        .newBuilder(getActivityContext())
        .setTitle(R.string.dialog_login_failed_title)
        .setMessage(R.string.access_denied_dialog_message_1)
        .setPositiveText(R.string.dialog_try_again)
        .setNegativeText(R.string.dialog_login_failed_action)
        .setPositiveListener(loginClickListener)
        .setNegativeListener(dismissClickListener)
        .build();
    // Not cancelable, so the agent must either retry authentication or go back to splash.
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * The retry button waits again for the next init result. The other button finishes this activity
   * without opening another screen.
   */
  private void showTimeoutDialog() {
    AlertDialog.Builder builder = com.freshchat.agent.android.util.AppAlertDialog.newBuilder(this)
        .setMessage(R.string.change_notification_settings_timeout)
        .setPositiveText(R.string.try_again)
        .setPositiveListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            observeEvents();
            dialogInterface.dismiss();
          }
        })
        .setNegativeText(R.string.action_try_later)
        .setNegativeListener(new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            finish();
          }
        })
        .build();
    builder.setCancelable(false);
    builder.show();
  }
}

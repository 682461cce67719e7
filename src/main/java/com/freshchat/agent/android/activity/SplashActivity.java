/*
 * Splash screen that passes its launch intent to SplashViewModel and then reacts to the UiAction
 * values published through getUiActions. Each action either navigates away (home, conversation
 * detail, login, store, forced update) or shows a dialog or in-app update flow. Choices in those
 * dialogs call back into the view model, with restartFlow, retryAppVersionCheck or the soft-update
 * handlers, so it can publish the next action. The results of the in-app update flows return
 * through onActivityResult under request codes 1111 and 1112.
 */
package com.freshchat.agent.android.activity;

import app.analytics2.EventTracker;
import app.ui.BaseViewModelActivity;

import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.freshchat.agent.android.util.AppAlertDialog;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.UserHelper;
import com.freshchat.agent.android.viewmodel.SplashViewModel;

public class SplashActivity
  extends BaseViewModelActivity<SplashViewModel>
{
  /**
   * Null values from the LiveData are ignored.
   */
  private Observer<SplashViewModel.UiAction> stateObserver = new Observer<SplashViewModel.UiAction>()
  {
    @Override
    public void onChanged(SplashViewModel.UiAction action)
    {
      if (action == null) {
        return;
      }
      handleState(action);
    }
  };
  
  /**
   * Any action not listed below is ignored.
   */
  private void handleState(SplashViewModel.UiAction action)
  {
    switch (action)
    {
    default: 
      return;
    case LAUNCH_HOME: 
      redirectToHome();
      return;
    case REDIRECT_TO_CONVERSATION_DETAIL: 
      redirectToConversationDetail();
      return;
    case SHOW_TIMEOUT_ALERT: 
      showTimeoutAlert();
      return;
    case REDIRECT_TO_LOGIN: 
      redirectToLogin();
      return;
    case REDIRECT_TO_PLAYSTORE: 
      redirectToPlayStore();
      return;
    case SHOW_IMMEDIATE_IN_APP_UPDATE: 
      showImmediateAppUpdateAlert();
      return;
    case SHOW_FLEXIBLE_IN_APP_UPDATE: 
      showFlexibleAppUpdateAlert();
      return;
    case SHOW_HARD_UPDATE: 
      showHardUpdateAlert();
      return;
    case SHOW_SOFT_UPDATE: 
      showSoftUpdateAlert();
      return;
    case SHOW_NO_INTERNET_ALERT: 
      showNoInternetAlert();
      return;
    }
  }
  
  private void redirectToConversationDetail()
  {
    CrashReporter.logMessage("Redirecting to  CDA from SplashScreen");
    // The list screen is placed under the detail screen in the new task stack, so leaving the
    // detail lands on the list. Only the conversation id is known here, so the host user name is
    // null and the channel id is -1. Passing 0, 0 to overridePendingTransition turns off the
    // transition animation.
    Intent listIntent = new Intent(this, ConversationListActivity.class);
    Intent detailIntent = UiHelper.getConversationIntent(getActivityContext(), getViewModel().getConversationId(), null, -1);
    TaskStackBuilder.create(this).addNextIntent(listIntent).addNextIntent(detailIntent).startActivities();
    overridePendingTransition(0, 0);
    finish();
  }
  
  private void redirectToHome()
  {
    UiHelper.finishWithConversationList(this);
    overridePendingTransition(0, 0);
  }
  
  private void redirectToLogin()
  {
    UserHelper.startDomainActivity(getAppInstance());
    overridePendingTransition(0, 0);
    finish();
  }
  
  private void redirectToPlayStore()
  {
    UiHelper.openStoreListing(this);
    finish();
  }
  
  private void showFlexibleAppUpdateAlert()
  {
    // On a launch failure the flexible flow falls back to a fresh version check, so the splash
    // continues instead of stopping.
    try
    {
      SplashViewModel viewModel = getViewModel();
      viewModel.startUpdateFlow(this, false, 1111);
      return;
    }
    catch (IntentSender.SendIntentException exception)
    {
      AppLogger.logError("HOTLINE", exception.toString());
      getViewModel().retryAppVersionCheck();
    }
  }
  
  private void showHardUpdateAlert()
  {
    UiHelper.openForceUpdate(this);
    finish();
  }
  
  private void showImmediateAppUpdateAlert()
  {
    // On a launch failure the immediate flow finishes the splash rather than re-checking.
    try
    {
      SplashViewModel viewModel = getViewModel();
      viewModel.startUpdateFlow(this, true, 1112);
      return;
    }
    catch (IntentSender.SendIntentException exception)
    {
      AppLogger.logError("HOTLINE", exception.toString());
      finish();
    }
  }
  
  private void showNoInternetAlert()
  {
    // The retry button restarts the whole splash flow and dismisses the dialog.
    UiHelper.showRetryDialog(this, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        getViewModel().restartFlow();
        dialog.dismiss();
      }
    });
  }
  
  private void showTimeoutAlert()
  {
    // The dialog cannot be cancelled, so the user must either restart the flow or close the
    // splash.
    EventTracker.logSplashTimeoutAlert(this);
    AlertDialog.Builder dialogBuilder = AppAlertDialog.newBuilder(this).setMessage(2131886915).setPositiveText(2131886128).setPositiveListener(new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        getViewModel().restartFlow();
        dialog.dismiss();
      }
    }).setNegativeText(2131886120).setNegativeListener(new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        finish();
      }
    }).build();
    dialogBuilder.setCancelable(false);
    dialogBuilder.show();
  }
  
  public void showSoftUpdateAlert()
  {
    UiHelper.showConfirmDialog(this, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        getViewModel().onSoftUpdateClick();
      }
    }, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        getViewModel().onSoftUpdateCancel();
      }
    });
  }
  
  @Override
  protected BaseActivity.Callback getActionCallback()
  {
    // When the base activity completes this callback, the app version is checked again.
    return new BaseActivity.Callback()
    {
      @Override
      public void onComplete()
      {
        getViewModel().retryAppVersionCheck();
      }
    };
  }
  
  @Override
  protected boolean shouldInitialize()
  {
    return false;
  }
  
  @Override
  protected SplashViewModel createViewModel()
  {
    return ViewModelProviders.of(this).get(SplashViewModel.class);
  }
  
  // Request code 1111 is the flexible in-app update flow, 1112 the immediate one
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // For the immediate flow, an accepted update and a declined one both finish the splash and
    // never re-check the version. For the flexible flow, either result is tracked and then the
    // version check is retried.
    if ((requestCode != 1112) && (requestCode != 1111))
    {
      // Request codes other than the two update flows are left to the base activity.
      super.onActivityResult(requestCode, resultCode, data);
      return;
    }
    if (resultCode == RESULT_OK)
    {
      if (requestCode == 1112)
      {
        finish();
        return;
      }
      getViewModel().trackEvent("soft_update_click");
    }
    else
    {
      if (requestCode == 1112)
      {
        getViewModel().trackEvent("hard_update_cancel");
        finish();
        return;
      }
      getViewModel().trackEvent("soft_update_cancel");
    }
    getViewModel().retryAppVersionCheck();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2131558447);
    // Every action the view model publishes while handling the intent below reaches stateObserver,
    // which dispatches it in handleState.
    LiveDataUtils.observeLiveData(this, ((SplashViewModel)getViewModel()).getUiActions(), stateObserver);
    getViewModel().handleIntent(getIntent());
  }
}

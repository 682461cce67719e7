/*
 * Chooses the splash flow's next move after the in-app update query, with a time limit. Any value,
 * null included, cancels the timeout and posts UpdateCheckRunnable to the main thread to detach. A
 * successful result is tested in this order: no store version, same version, immediate update
 * pending, update in progress, below the remote-config minimum, below the store version. A null or
 * failed result just moves on. A timeout falls back to SplashViewModel.checkAppVersion.
 */
package com.freshchat.agent.android.viewmodel;

import androidx.lifecycle.LiveData;

import app.hotline.network.AppExecutors;
import observer.TimeoutObserver;

import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.InAppUpdateManager;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

class UpdateCheckObserver extends TimeoutObserver<InAppUpdateManager.AppUpdateResult> {

  final SplashViewModel viewModel;
  final LiveData liveData;

  UpdateCheckObserver(
      SplashViewModel splashViewModel, long timeout, TimeUnit timeUnit, LiveData liveData) {
    super(timeout, timeUnit);
    this.viewModel = splashViewModel;
    this.liveData = liveData;
  }

  @Override
  public void onTimeout() {
    LiveDataUtils.removeObserverSafely(liveData, getObserver());
    HashMap<String, String> map = new HashMap<>();
    map.put("Cause", "UpdateAvailabilityCheckTimeOut");
    CrashReporter.recordExceptionWithKeys(
        new Exception("UpdateAvailabilityCheckTimeOutException"), map);
    viewModel.checkAppVersion();
  }

  @Override
  public void onChanged(
      InAppUpdateManager.AppUpdateResult appUpdateResult) {
    cancelTimeout();
    AppExecutors.getInstance().getMainThread().execute(new UpdateCheckRunnable(this));

    if (appUpdateResult != null && appUpdateResult.isSuccessful()) {
      int availableVersionCode = appUpdateResult.getAvailableVersionCode();
      int currentVersionCode = AppDeviceInfo.getSdkVersionCode();
      long minimumAppVersionSupported =
          RemoteConfigProvider.getMinimumSupportedAndroidAppVersion();

      // A zero store version leaves nothing to compare, so the remote-config numbers decide
      // instead.
      if (availableVersionCode == 0) {
        viewModel.checkAppVersion();
      } else if (availableVersionCode == currentVersionCode) {
        // no update
        viewModel.onTaskCompleted(SplashViewModel.SplashStep.CHECK_APP_VERSION);
      } else if (appUpdateResult.isImmediateUpdatePending()) {
        viewModel.performUiAction(SplashViewModel.UiAction.SHOW_IMMEDIATE_IN_APP_UPDATE);
      } else if (appUpdateResult.isUpdateInProgress()) {
        // An update already in progress returns without a UI action or a reported step, so the
        // chain waits here.
        return;
      } else if (currentVersionCode < minimumAppVersionSupported) {
        // Immediate update needed
        if (appUpdateResult.isUpdateAvailable() && appUpdateResult.isImmediateUpdateAllowed()) {
          viewModel.logEvent(viewModel.repository, "hard_update_shown", false);
          viewModel.performUiAction(SplashViewModel.UiAction.SHOW_IMMEDIATE_IN_APP_UPDATE);
        } else {
          // Example: current 100, minimum 110 and store 130, with no immediate update available or
          // allowed, gets the plain hard-update screen.
          viewModel.performUiAction(SplashViewModel.UiAction.SHOW_HARD_UPDATE);
        }
      } else if (currentVersionCode < availableVersionCode) {
        // Example: current 120, store 125 and minimum 110 land here. The prompt appears only when
        // the daily check is due, flexible if that is available and allowed, else the soft-update
        // screen; otherwise the chain moves on.
        if (viewModel.repository.isDailyCheckDue()) {
          viewModel.repository.refreshSettings();
          if (appUpdateResult.isUpdateAvailable() && appUpdateResult.isFlexibleUpdateAllowed()) {
            viewModel.performUiAction(SplashViewModel.UiAction.SHOW_FLEXIBLE_IN_APP_UPDATE);
          } else {
            viewModel.performUiAction(SplashViewModel.UiAction.SHOW_SOFT_UPDATE);
          }
        } else {
          viewModel.onTaskCompleted(SplashViewModel.SplashStep.CHECK_APP_VERSION);
        }
      } else {
        // A device version above the store's, such as 130 against 125, needs no update.
        viewModel.onTaskCompleted(SplashViewModel.SplashStep.CHECK_APP_VERSION);
      }
    } else {
      // A null or unsuccessful query does not block launch; the chain moves on to the login check.
      viewModel.onTaskCompleted(SplashViewModel.SplashStep.CHECK_APP_VERSION);
    }
  }
}

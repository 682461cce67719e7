/*
 * Drives the app's launch sequence as a chain of steps. Each step is reported done through
 * onTaskCompleted, which looks up the following step with SplashStep.getNext and runs it on the
 * disk I/O executor. Synchronous checks either report completion at once or stop the chain with a
 * UI action. Asynchronous fetches hand completion to the timeout observers in this package. UI
 * actions reach the screen through a LiveData set on the main thread, and the screen resumes the
 * chain through the public methods.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.AppExecutors;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.repository.ApplicationRepository;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.InAppUpdateManager;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.agent.android.util.helper.DataLoader;

import java.util.concurrent.TimeUnit;

public class SplashViewModel extends BaseViewModel {

  /**
   * Package-visible so UpdateCheckObserver can log events and read the daily-check and settings
   * state through it.
   */
  final ApplicationRepository repository;
  /**
   * Only written on the main thread by performUiAction, since LiveData.setValue must be called
   * there.
   */
  private MutableLiveData<SplashViewModel.UiAction> uiActions = new MutableLiveData<>();
  /**
   * Stays 0 until handleIntent sets it; only values above zero make checkRedirect open a
   * conversation.
   */
  private long conversationId;

  public SplashViewModel(@NonNull Application application) {
    super(application);

    repository = ApplicationRepository.getInstance(application);
  }

  public long getConversationId() {
    return conversationId;
  }

  public LiveData<SplashViewModel.UiAction> getUiActions() {
    return uiActions;
  }

  /**
   * Takes the conversation id only for the redirect action, and a missing id reads as -1, which
   * checkRedirect treats as no redirect. Either way the chain then starts, because completing INIT
   * runs the internet check.
   */
  public void handleIntent(Intent intent) {
    Bundle bundleExtra = intent.getExtras();
    if (bundleExtra != null) {
      String action = bundleExtra.getString("EXTRA_ACTION", null);
      if ("ACTION_REDIRECT_TO_CONVERSATION_DETAIL".equals(action)) {
        conversationId = bundleExtra.getLong("EXTRA_CONVERSATION_ID", -1L);
      }
    }
    onTaskCompleted(SplashStep.INIT);
  }

  public void trackEvent(String eventName) {
    logEvent(repository, eventName, false);
  }

  /**
   * Cancelling a soft update reports the version step done, so the chain continues at the login
   * check.
   */
  public void onSoftUpdateCancel() {
    logEvent(repository, "soft_update_cancel", false);
    onTaskCompleted(SplashStep.CHECK_APP_VERSION);
  }

  public void onSoftUpdateClick() {
    logEvent(repository, "soft_update_click", false);
    performUiAction(UiAction.REDIRECT_TO_PLAYSTORE);
  }

  /**
   * Reports CHECK_APP_VERSION done, so the chain resumes at the login check rather than repeating
   * the version step.
   */
  public void retryAppVersionCheck() {
    onTaskCompleted(SplashStep.CHECK_APP_VERSION);
  }

  public void restartFlow() {
    onTaskCompleted(SplashStep.INIT);
  }

  public void startUpdateFlow(
      final Activity activity,
      final boolean appUpdateType,
      final int requestCode)
      throws IntentSender.SendIntentException {
    repository.getAppUpdateManager().startUpdate(activity, appUpdateType, requestCode);
  }

  /**
   * Without network the chain stops at the alert until a public method reports a step again.
   */
  private void checkInternet() {
    if (repository.isNetworkAvailable()) {
      onTaskCompleted(SplashStep.CHECK_INTERNET);
    } else {
      performUiAction(UiAction.SHOW_NO_INTERNET_ALERT);
    }
  }

  /**
   * Uses the default task timeout, while the remote-config and init-data fetches use the maximum;
   * UpdateCheckObserver picks the next move from the result.
   */
  private void fetchUpdateAvailability() {
    LiveData<InAppUpdateManager.AppUpdateResult> updateLiveData =
        repository.getAppUpdateStatus();

    LiveDataUtils.observeForeverSafely(
        updateLiveData,
        new UpdateCheckObserver(
            this,
            RemoteConfigProvider.getTaskDefaultTimeoutInSeconds(),
            TimeUnit.SECONDS,
            updateLiveData));
  }

  /**
   * Fallback version check from remote-config numbers, called by UpdateCheckObserver when the
   * store reports no version or times out. Example: current 120, minimum 110 and latest 125 take
   * the soft-update branch, which shows the prompt only when the daily check is due and otherwise
   * moves on. Current 100 shows the hard update and stops the chain. Current 130, or exactly 125,
   * moves on.
   */
  final void checkAppVersion() {
    long currentAppVersion = AppDeviceInfo.getSdkVersionCode();
    long minimumAllowedVersion = RemoteConfigProvider.getMinimumSupportedAndroidAppVersion();
    long latestVersion = RemoteConfigProvider.getLatestAndroidAppVersion();
    if (currentAppVersion == latestVersion) {
      onTaskCompleted(SplashStep.CHECK_APP_VERSION);
    } else {
      if (currentAppVersion < minimumAllowedVersion) {
        performUiAction(UiAction.SHOW_HARD_UPDATE);
      } else if (currentAppVersion < latestVersion) {
        if (repository.isDailyCheckDue()) {
          repository.refreshSettings();
          performUiAction(UiAction.SHOW_SOFT_UPDATE);
          // Returns so the chain waits for the soft-update buttons instead of moving on.
          return;
        }
        onTaskCompleted(SplashStep.CHECK_APP_VERSION);
      } else {
        onTaskCompleted(SplashStep.CHECK_APP_VERSION);
      }
    }
  }

  private void fetchRemoteConfig() {
    LiveData<Boolean> isFetchCompletedLiveData = repository.getAvailabilityLiveData();
    LiveDataUtils.observeForeverSafely(
        isFetchCompletedLiveData,
        new RemoteConfigFetchObserver(
            this,
            RemoteConfigProvider.getTaskMaxTimeoutInSeconds(),
            TimeUnit.SECONDS,
            isFetchCompletedLiveData));
  }

  /**
   * A stored host URL counts as logged in; otherwise the chain ends with the login redirect.
   */
  private void checkLoginState() {
    if (repository.hasHostUrl()) {
      onTaskCompleted(SplashStep.CHECK_LOGIN_STATE);
    } else {
      performUiAction(UiAction.REDIRECT_TO_LOGIN);
    }
  }

  /**
   * Starts loading through a new DataLoader bound to the app instance; InitDataFetchObserver
   * advances the chain once it sees LOADED.
   */
  private void fetchInitData() {
    LiveData<DataLoader.LoadState> mutableLiveData =
        DataLoader.create().startLoading((HotlineApp) getApplication());

    LiveDataUtils.observeForeverSafely(
        mutableLiveData,
        new InitDataFetchObserver(
            this,
            RemoteConfigProvider.getTaskMaxTimeoutInSeconds(),
            TimeUnit.SECONDS,
            mutableLiveData));
  }

  /**
   * Any id of 0 or below, including the -1 default from handleIntent, falls through to launching
   * home.
   */
  private void checkRedirect() {
    if (conversationId > 0L) {
      performUiAction(UiAction.REDIRECT_TO_CONVERSATION_DETAIL);
    } else {
      onTaskCompleted(SplashStep.CHECK_TO_REDIRECT);
    }
  }

  // Runs the step that follows the completed one.
  final void onTaskCompleted(final SplashViewModel.SplashStep step) {
    AppLogger.logVerbose("HOTLINE", "SplashViewModel::onTaskCompleted - " + step.name());
    // Each step runs on the disk I/O executor, so the checks and fetch setups below run off the
    // main thread, and UI changes go back through performUiAction.
    AppExecutors.getInstance()
        .getDiskIO()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                SplashViewModel.SplashStep nextStep = SplashViewModel.SplashStep.getNext(step);

                // getNext returns null only for LAUNCH_HOME, which ends the chain.
                if (nextStep == null) return;

                switch (nextStep) {
                  // getNext never returns INIT, so this case is never taken.
                  case INIT:
                    break;
                  case CHECK_INTERNET:
                    checkInternet();
                    break;
                  case APP_VERSION_CONFIG_DATA_FETCH:
                    fetchRemoteConfig();
                    break;
                  case CHECK_APP_VERSION:
                    fetchUpdateAvailability();
                    break;
                  case CHECK_LOGIN_STATE:
                    checkLoginState();
                    break;
                  case POPULATE_IN_MEMORY_CACHE:
                    fetchInitData();
                    break;
                  case CHECK_TO_REDIRECT:
                    checkRedirect();
                    break;
                  case LAUNCH_HOME:
                    performUiAction(UiAction.LAUNCH_HOME);
                    break;
                }
              }
            });
  }

  /**
   * Posts to the main thread because LiveData.setValue must run there, which lets callers on any
   * thread use this method.
   */
  final void performUiAction(final UiAction uiAction) {
    AppExecutors.getInstance()
        .getMainThread()
        .execute(
            new Runnable() {
              @Override
              public void run() {
                AppLogger.logVerbose(
                    "HOTLINE",
                    "SplashViewModel::performUiAction - " + uiAction.name());
                uiActions.setValue(uiAction);
              }
            });
  }

  /**
   * Order of the launch chain. getNext encodes each transition, so adding a step means adding a
   * case there as well as in onTaskCompleted.
   */
  enum SplashStep {
    INIT,
    CHECK_INTERNET,
    APP_VERSION_CONFIG_DATA_FETCH,
    CHECK_APP_VERSION,
    CHECK_LOGIN_STATE,
    POPULATE_IN_MEMORY_CACHE,
    CHECK_TO_REDIRECT,
    LAUNCH_HOME;

    public static SplashViewModel.SplashStep getNext(SplashStep splashStep) {
      switch (splashStep) {
        case INIT:
          return CHECK_INTERNET;
        case CHECK_INTERNET:
          return APP_VERSION_CONFIG_DATA_FETCH;
        case APP_VERSION_CONFIG_DATA_FETCH:
          return CHECK_APP_VERSION;
        case CHECK_APP_VERSION:
          return CHECK_LOGIN_STATE;
        case CHECK_LOGIN_STATE:
          return POPULATE_IN_MEMORY_CACHE;
        case POPULATE_IN_MEMORY_CACHE:
          return CHECK_TO_REDIRECT;
        case CHECK_TO_REDIRECT:
          return LAUNCH_HOME;
        default:
          return null;
      }
    }
  }

  /**
   * Commands for the splash screen; SHOW_FLEXIBLE_IN_APP_UPDATE and SHOW_IMMEDIATE_IN_APP_UPDATE
   * are raised only by UpdateCheckObserver.
   */
  public enum UiAction {
    SHOW_SOFT_UPDATE,
    SHOW_HARD_UPDATE,
    SHOW_FLEXIBLE_IN_APP_UPDATE,
    SHOW_IMMEDIATE_IN_APP_UPDATE,
    REDIRECT_TO_PLAYSTORE,
    SHOW_NO_INTERNET_ALERT,
    REDIRECT_TO_LOGIN,
    SHOW_TIMEOUT_ALERT,
    REDIRECT_TO_CONVERSATION_DETAIL,
    LAUNCH_HOME
  }
}

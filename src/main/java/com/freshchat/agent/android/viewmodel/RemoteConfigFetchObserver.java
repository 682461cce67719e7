/*
 * Waits on the remote-config fetch flag for the splash flow, with a time limit. Any non-null value
 * cancels the timeout and posts RemoteConfigObserverRunnable to the main thread to detach. True
 * reports APP_VERSION_CONFIG_DATA_FETCH, whose next step is the update check. False reports
 * CHECK_APP_VERSION, which skips straight to the login check. A timeout detaches, records an
 * exception and also skips to the login check.
 */
package com.freshchat.agent.android.viewmodel;

import androidx.lifecycle.LiveData;

import app.hotline.network.AppExecutors;
import observer.TimeoutObserver;

import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.LiveDataUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

class RemoteConfigFetchObserver extends TimeoutObserver<Boolean> {

  final SplashViewModel viewModel;
  final LiveData liveData;

  RemoteConfigFetchObserver(
      SplashViewModel appVersionViewModel, long timeout, TimeUnit timeUnit, LiveData liveData) {
    super(timeout, timeUnit);
    this.viewModel = appVersionViewModel;
    this.liveData = liveData;
  }

  @Override
  public void onTimeout() {
    LiveDataUtils.removeObserverSafely(liveData, this);
    HashMap<String, String> map = new HashMap<>();
    map.put("Cause", "RemoteConfigFetchTimeOut");
    CrashReporter.recordExceptionWithKeys(
        new Exception("RemoteConfigFetchTimeOutException"), map);
    viewModel.onTaskCompleted(SplashViewModel.SplashStep.CHECK_APP_VERSION);
  }

  @Override
  public void onChanged(Boolean isRemoteConfigFetchCompleted) {
    if (isRemoteConfigFetchCompleted == null) return;
    cancelTimeout();
    AppExecutors.getInstance().getMainThread().execute(new RemoteConfigObserverRunnable(this));
    if (isRemoteConfigFetchCompleted) {
      viewModel.onTaskCompleted(SplashViewModel.SplashStep.APP_VERSION_CONFIG_DATA_FETCH);
    } else {
      viewModel.onTaskCompleted(SplashViewModel.SplashStep.CHECK_APP_VERSION);
    }
  }
}

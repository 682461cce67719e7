/*
 * Watches the data loader's state for the splash flow's in-memory cache step, with a time limit. A
 * LOADED value cancels the timeout, posts InitDataObserverRunnable to the main thread to detach,
 * and reports POPULATE_IN_MEMORY_CACHE done, so the flow moves on to the redirect check. Null and
 * other states are ignored. If time runs out first, it detaches, records an exception and asks for
 * the timeout alert.
 */
package com.freshchat.agent.android.viewmodel;

import androidx.lifecycle.LiveData;

import app.hotline.network.AppExecutors;
import observer.TimeoutObserver;

import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.helper.DataLoader;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

class InitDataFetchObserver extends TimeoutObserver<DataLoader.LoadState> {

  final SplashViewModel viewModel;
  final LiveData liveData;

  InitDataFetchObserver(
      SplashViewModel userViewModel, long timeout, TimeUnit timeUnit, LiveData liveData) {
    super(timeout, timeUnit);
    this.viewModel = userViewModel;
    this.liveData = liveData;
  }

  @Override
  public void onTimeout() {
    LiveDataUtils.removeObserverSafely(liveData, this);
    HashMap<String, String> map = new HashMap<>();
    map.put("Cause", "InitDataFetchTimeOut");
    CrashReporter.recordExceptionWithKeys(new Exception("InitDataFetchTimeOutException"), map);
    viewModel.performUiAction(SplashViewModel.UiAction.SHOW_TIMEOUT_ALERT);
  }

  @Override
  public void onChanged(DataLoader.LoadState loadState) {
    if (loadState == null) return;

    if (loadState == DataLoader.LoadState.LOADED) {
      cancelTimeout();
      AppExecutors.getInstance().getMainThread().execute(new InitDataObserverRunnable(this));
      viewModel.onTaskCompleted(SplashViewModel.SplashStep.POPULATE_IN_MEMORY_CACHE);
    }
  }
}

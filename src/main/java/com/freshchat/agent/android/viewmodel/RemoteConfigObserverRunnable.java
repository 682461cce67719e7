/*
 * Removes the result of the observer's getObserver() from its live data; RemoteConfigFetchObserver
 * posts it to the main thread once a value arrives.
 */
package com.freshchat.agent.android.viewmodel;

import com.freshchat.agent.android.util.LiveDataUtils;

class RemoteConfigObserverRunnable implements Runnable {

  final RemoteConfigFetchObserver observer;

  RemoteConfigObserverRunnable(RemoteConfigFetchObserver observer) {
    this.observer = observer;
  }

  @Override
  public void run() {
    LiveDataUtils.removeObserverSafely(observer.liveData, observer.getObserver());
  }
}

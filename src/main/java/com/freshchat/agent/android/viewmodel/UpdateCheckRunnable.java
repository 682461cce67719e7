/*
 * Removes the result of the observer's getObserver() from its live data; UpdateCheckObserver posts
 * it to the main thread on any value.
 */
package com.freshchat.agent.android.viewmodel;

import com.freshchat.agent.android.util.LiveDataUtils;

class UpdateCheckRunnable implements Runnable {

  final UpdateCheckObserver observer;

  UpdateCheckRunnable(UpdateCheckObserver observer) {
    this.observer = observer;
  }

  @Override
  public void run() {
    LiveDataUtils.removeObserverSafely(observer.liveData, observer.getObserver());
  }
}

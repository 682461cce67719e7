/*
 * Removes the result of the observer's getObserver() from that observer's live data;
 * InitDataFetchObserver posts it to the main thread once loading completes.
 */
package com.freshchat.agent.android.viewmodel;

import com.freshchat.agent.android.util.LiveDataUtils;

class InitDataObserverRunnable implements Runnable {

  final InitDataFetchObserver observer;

  InitDataObserverRunnable(InitDataFetchObserver observer) {
    this.observer = observer;
  }

  @Override
  public void run() {
    LiveDataUtils.removeObserverSafely(observer.liveData, observer.getObserver());
  }
}

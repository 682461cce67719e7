package app.hotline.network;

import androidx.lifecycle.Observer;

/**
 * No-fetch path: each dbSource value becomes a success. Once the result is observed, adding the
 * source replays the snapshot, so it is the first success.
 */
class NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable$InitDbValueObserver implements Observer {
  final NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable runnable;

  NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable$InitDbValueObserver(NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onChanged(Object newValue) {
    runnable.observer.initializer.resource.setResult(Resource.ofSuccess(newValue));
  }

  @Override
  public String toString() {
    return "NetworkBoundResource_dbSource_Observer2";
  }
}

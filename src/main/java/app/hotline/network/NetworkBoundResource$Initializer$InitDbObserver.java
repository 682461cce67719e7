package app.hotline.network;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Receives the database snapshot and defers the fetch decision to the main-thread executor. That
 * is where the result's sources are changed.
 */
class NetworkBoundResource$Initializer$InitDbObserver implements Observer {
  final NetworkBoundResource$Initializer initializer;
  final MutableLiveData dbSource;

  NetworkBoundResource$Initializer$InitDbObserver(NetworkBoundResource$Initializer initializer, MutableLiveData dbSource) {
    this.initializer = initializer;
    this.dbSource = dbSource;
  }

  @Override
  public void onChanged(Object newDbValue) {
    initializer.executors.getMainThread().execute(new NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable(this, newDbValue));
  }

  @Override
  public String toString() {
    return "NetworkBoundResource_dbSource_Observer1";
  }
}

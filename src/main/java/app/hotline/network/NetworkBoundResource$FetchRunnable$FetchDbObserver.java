package app.hotline.network;

import androidx.lifecycle.Observer;

/**
 * Tags each cached database value as loading, so stale data can be shown during the request.
 */
class NetworkBoundResource$FetchRunnable$FetchDbObserver implements Observer {
  final NetworkBoundResource$FetchRunnable fetchRunnable;

  NetworkBoundResource$FetchRunnable$FetchDbObserver(NetworkBoundResource$FetchRunnable fetchRunnable) {
    this.fetchRunnable = fetchRunnable;
  }

  @Override
  public void onChanged(Object newData) {
    fetchRunnable.resource.setResult(Resource.ofLoading(newData));
  }

  @Override
  public String toString() {
    return "NetworkBoundResource_dbSource_Observer3";
  }
}

package app.hotline.network;

import androidx.lifecycle.Observer;

/**
 * Failure path. Each database value is paired with the failed response's message. The source stays
 * attached, so later database changes keep emitting the error status.
 */
class NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$ErrorObserver implements Observer {
  final NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable runnable;

  NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$ErrorObserver(NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onChanged(Object newDbValue) {
    runnable.observer.fetchRunnable.resource.setResult(Resource.ofError(runnable.response.errorMessage,
            newDbValue));
  }

  @Override
  public String toString() {
    return "NetworkBoundResource_dbSource_Observer5";
  }
}

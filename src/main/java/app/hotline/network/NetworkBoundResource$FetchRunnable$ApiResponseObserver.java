package app.hotline.network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

/**
 * Handles the response from createCall. The cast in onChanged assumes that LiveData only emits
 * ApiResponse values.
 */
class NetworkBoundResource$FetchRunnable$ApiResponseObserver implements Observer {
  final NetworkBoundResource$FetchRunnable fetchRunnable;
  final LiveData apiSource;

  NetworkBoundResource$FetchRunnable$ApiResponseObserver(NetworkBoundResource$FetchRunnable fetchRunnable, LiveData apiSource) {
    this.fetchRunnable = fetchRunnable;
    this.apiSource = apiSource;
  }

  @Override
  public void onChanged(Object o) {
    handleResponse((ApiResponse) o);
  }

  public void handleResponse(final ApiResponse response) {
    // Switches to the main-thread executor because handling the response removes and adds sources
    // on the result.
    NetworkBoundResource.executorsOf(fetchRunnable.resource).getMainThread().execute(new NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable(this, response));
  }

  @Override
  public String toString() {
    return "NetworkBoundResource_apiResponse_Observer4";
  }
}

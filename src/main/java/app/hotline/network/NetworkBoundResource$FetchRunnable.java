package app.hotline.network;

import androidx.lifecycle.LiveData;

import com.freshchat.agent.android.util.LiveDataUtils;

/**
 * Network branch, run on the network IO executor. It creates the call, then watches the database
 * and the response together until the response arrives.
 */
class NetworkBoundResource$FetchRunnable implements Runnable {
  final LiveData dbSource;
  final NetworkBoundResource resource;

  NetworkBoundResource$FetchRunnable(NetworkBoundResource resource, LiveData dbSource) {
    this.resource = resource;
    this.dbSource = dbSource;
  }

  @Override
  public void run() {
    // DB에서 데이터를 다시 가져오는 리스너 등록
    final LiveData apiSource = resource.createCall();
    // This is the dbSource removed in the decision step. Re-adding it shows cached data while the
    // request is in flight.
    LiveDataUtils.addSourceSafely(NetworkBoundResource.resultOf(resource), dbSource, new NetworkBoundResource$FetchRunnable$FetchDbObserver(this));
    // API에서 데이터를 가져오는 리스너 등록
    LiveDataUtils.addSourceSafely(NetworkBoundResource.resultOf(resource), apiSource, new NetworkBoundResource$FetchRunnable$ApiResponseObserver(this, apiSource));
  }
}

package app.hotline.network;

import com.freshchat.agent.android.util.LiveDataUtils;

class NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable implements Runnable {
  final NetworkBoundResource$FetchRunnable$ApiResponseObserver observer;
  final ApiResponse response;

  NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable(NetworkBoundResource$FetchRunnable$ApiResponseObserver observer, ApiResponse response) {
    this.observer = observer;
    this.response = response;
  }

  @Override
  public void run() {
    // Both sources are dropped first. After that, neither a later loading value nor a second
    // response reaches the result.
    NetworkBoundResource.resultOf(observer.fetchRunnable.resource).removeSource(observer.apiSource);
    NetworkBoundResource.resultOf(observer.fetchRunnable.resource).removeSource(observer.fetchRunnable.dbSource);

    if (response.isSuccessful()) {
      // The save runs on the disk IO executor, off the main thread.
      NetworkBoundResource.executorsOf(observer.fetchRunnable.resource).getDiskIO().execute(new NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable(this));
    } else {
      observer.fetchRunnable.resource.onFetchStarted();
      // On failure the cached database value is emitted again, now as an error carrying the
      // response's message.
      LiveDataUtils.addSourceSafely(NetworkBoundResource.resultOf(observer.fetchRunnable.resource), observer.fetchRunnable.dbSource, new NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$ErrorObserver(this));

      // onFetchFailed runs only for unauthorized responses: the UNAUTHORIZED status or the exact
      // message "Unauthorized". Other failures only emit the error.
      if (response.statusCode == HttpStatus.UNAUTHORIZED.getCode() || "Unauthorized".equals(response.errorMessage)) {
        observer.fetchRunnable.resource.onFetchFailed();
      }
    }
  }
}

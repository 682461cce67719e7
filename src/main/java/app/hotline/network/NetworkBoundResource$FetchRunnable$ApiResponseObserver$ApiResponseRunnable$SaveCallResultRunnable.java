package app.hotline.network;

/**
 * Stores the processed body on disk IO, then goes back to the main thread to reload. The result
 * then shows what was stored, not the raw response.
 */
class NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable implements Runnable {
   final NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable runnable;

   NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable(NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public void run() {
      NetworkBoundResource nbResource =
              runnable.observer.fetchRunnable.resource;

      nbResource.saveCallResult(nbResource.processResponse(runnable.response));

      NetworkBoundResource.executorsOf(nbResource)
              .getMainThread()
              .execute(new NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable(this));
   }
}

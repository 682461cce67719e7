package app.hotline.network;

import com.freshchat.agent.android.util.LiveDataUtils;

/**
 * Last step of the success path, on the main thread. It calls loadFromDb again, unlike the first
 * step, which only read a snapshot. The new LiveData stays attached as a source.
 */
class NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable implements Runnable {
   final NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable saveRunnable;

   NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable(NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable saveRunnable) {
      this.saveRunnable = saveRunnable;
   }

   @Override
   public void run() {
      // load the saved data again from the database
      LiveDataUtils.addSourceSafely(
              NetworkBoundResource.resultOf(saveRunnable.runnable.observer.fetchRunnable.resource),
              saveRunnable.runnable.observer.fetchRunnable.resource
                      .loadFromDb(),
              new NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable$ReloadObserver(this)
      );
    }
}

package app.hotline.network;

import androidx.lifecycle.Observer;

/**
 * Publishes every value of the reloaded LiveData as success. This source is never removed here, so
 * later database writes keep updating the result.
 */
class NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable$ReloadObserver implements Observer {
   final NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable reloadRunnable;

   NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable$ReloadObserver(NetworkBoundResource$FetchRunnable$ApiResponseObserver$ApiResponseRunnable$SaveCallResultRunnable$ReloadRunnable reloadRunnable) {
      this.reloadRunnable = reloadRunnable;
   }

   @Override
   public void onChanged(Object newData) {
      reloadRunnable.saveRunnable.runnable.observer.fetchRunnable.resource
              .setResult(Resource.ofSuccess(newData));
   }

   @Override
   public String toString() {
    return "NetworkBoundResource_loadFromDb_Observer6";
  }
}

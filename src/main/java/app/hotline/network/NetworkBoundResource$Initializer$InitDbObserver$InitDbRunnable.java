package app.hotline.network;

class NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable implements Runnable {
  final NetworkBoundResource$Initializer$InitDbObserver observer;
  final Object dbValue;

  NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable(NetworkBoundResource$Initializer$InitDbObserver observer, Object dbValue) {
    this.observer = observer;
    this.dbValue = dbValue;
  }

  @Override
  public void run() {
    // Removing the source first makes the decision happen once. The same dbSource is then re-added
    // with another observer or passed on to the fetch step.
    NetworkBoundResource.resultOf(observer.initializer.resource).removeSource(observer.dbSource);

    // The snapshot may be null when loadFromDb had no value yet.
    if (observer.initializer.resource.shouldFetch(dbValue)) {
      observer.initializer.resource.observeSources(observer.dbSource);
    } else {
      NetworkBoundResource.resultOf(observer.initializer.resource).addSource(observer.dbSource, new NetworkBoundResource$Initializer$InitDbObserver$InitDbRunnable$InitDbValueObserver(this));
    }
  }
}

package app.hotline.network;

import androidx.lifecycle.MutableLiveData;

/**
 * First step, run on the main-thread executor. It publishes loading with no data, then feeds one
 * database snapshot to the fetch decision.
 */
class NetworkBoundResource$Initializer implements Runnable {
  final NetworkBoundResource resource;
  final AppExecutors executors;

  NetworkBoundResource$Initializer(NetworkBoundResource resource, AppExecutors executors) {
    this.resource = resource;
    this.executors = executors;
  }

  @Override
  public void run() {
    // Loading 상태 설정
    NetworkBoundResource.resultOf(resource).setValue(Resource.ofLoading(null));
    final MutableLiveData dbSource = new MutableLiveData<>();
    // DB에서 데이터를 가져오는 리스너 등록
    NetworkBoundResource.resultOf(resource).addSource(dbSource, new NetworkBoundResource$Initializer$InitDbObserver(this, dbSource));
    // DB에서 데이터 가져오기
    dbSource.setValue(resource.loadFromDb().getValue());
  }
}

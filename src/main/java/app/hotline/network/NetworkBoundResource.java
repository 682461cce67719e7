/*
 * Builds a LiveData of Resource values for data that is kept in a local store and may be refreshed
 * from the network. The constructor posts an Initializer to the main-thread executor, which emits
 * Loading, takes one snapshot of the stored value and asks shouldFetch. Without a fetch that
 * snapshot is emitted as Success. With one, a FetchRunnable on the network executor calls
 * createCall and watches both the snapshot, published as Loading, and the API response. A
 * successful response is passed to saveCallResult on the disk executor, and then loadFromDb is
 * observed again for Success values; a failed response republishes the snapshot as Error. Each
 * step is a static nested class that keeps a reference to the step that created it, and every
 * value set on result is set on the main-thread executor.
 */
package app.hotline.network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.freshchat.agent.android.util.LiveDataUtils;

import java.util.Objects;

public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final AppExecutors executors;
    /**
     * The single mediator handed out by getResult; sources are added to it and removed from it as
     * the load moves from the snapshot to the fetch and then to the reload.
     */
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    /**
     * Receives the snapshot read by the Initializer; true starts the network fetch, false
     * publishes that snapshot as Success.
     */
    protected abstract boolean shouldFetch(ResultType data);

    protected abstract LiveData<ResultType> loadFromDb();

    /**
     * Called on the network executor by FetchRunnable; its LiveData must emit ApiResponse objects,
     * because ApiResponseObserver casts each value it receives.
     */
    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    /**
     * Runs on the disk executor before loadFromDb is observed again, so what it stores is what the
     * following Success values carry.
     */
    protected abstract void saveCallResult(RequestType item);

    /**
     * Called only when a failed response has the unauthorized status code or the error message
     * "Unauthorized".
     */
    protected abstract void onFetchFailed();

    protected void onFetchStarted() {
    }


    /**
     * The Initializer is posted rather than run inline, so getResult can be called and observed
     * straight after construction.
     */
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.executors = appExecutors;
        appExecutors.getMainThread().execute(new Initializer(this, appExecutors));
    }

    // Accessors for the helper classes of this package
    static MediatorLiveData resultOf(NetworkBoundResource resource) {
        return resource.result;
    }

    static AppExecutors executorsOf(NetworkBoundResource resource) {
        return resource.executors;
    }


    /**
     * Hands the same dbSource the Initializer created to a FetchRunnable, which runs on the
     * network executor.
     */
    final void observeSources(LiveData<ResultType> dbSource) {
        executors.getNetworkIO().execute(new FetchRunnable(this, dbSource));
    }


    /**
     * Compares against the value that is current when this is called, then posts the write to the
     * main thread, so any executor can call it. For example, a second Resource.ofLoading(null)
     * arriving after the first has landed is dropped.
     */
    final void setResult(final Resource<ResultType> newValue) {
        if (!Objects.equals(result.getValue(), newValue)) {
            executors.getMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    result.setValue(newValue);
                }
            });
        }
    }

    /**
     * By default the body is passed on unchanged; an override changes what saveCallResult
     * receives.
     */
    protected RequestType processResponse(ApiResponse<RequestType> response) {
        return response.body;
    }

    public LiveData<Resource<ResultType>> getResult() {
        return result;
    }

    static class Initializer implements Runnable {
        final NetworkBoundResource resource;
        final AppExecutors executors;

        Initializer(NetworkBoundResource resource, AppExecutors executors) {
            this.resource = resource;
            this.executors = executors;
        }

        @Override
        public void run() {
            // Loading 상태 설정
            NetworkBoundResource.resultOf(resource).setValue(Resource.ofLoading(null));
            // The snapshot goes into its own MutableLiveData, so later changes to the loadFromDb
            // LiveData are not seen at this step; the fetch and failure paths reuse this same
            // object.
            final MutableLiveData dbSource = new MutableLiveData<>();
            // DB에서 데이터를 가져오는 리스너 등록
            NetworkBoundResource.resultOf(resource).addSource(dbSource, new InitDbObserver(this, dbSource));
            // DB에서 데이터 가져오기
            dbSource.setValue(resource.loadFromDb().getValue());
        }

        static class InitDbObserver implements Observer {
            final Initializer initializer;
            final MutableLiveData dbSource;

            InitDbObserver(Initializer initializer, MutableLiveData dbSource) {
                this.initializer = initializer;
                this.dbSource = dbSource;
            }

            /**
             * The decision is not made inside the callback; it is posted to the main-thread
             * executor as an InitDbRunnable carrying the value.
             */
            @Override
            public void onChanged(Object newDbValue) {
                initializer.executors.getMainThread().execute(new InitDbRunnable(this, newDbValue));
            }

            @Override
            public String toString() {
                return "NetworkBoundResource_dbSource_Observer1";
            }

            static class InitDbRunnable implements Runnable {
                final InitDbObserver observer;
                final Object dbValue;

                InitDbRunnable(InitDbObserver observer, Object dbValue) {
                    this.observer = observer;
                    this.dbValue = dbValue;
                }

                @Override
                public void run() {
                    // The source is removed first so that shouldFetch sees the snapshot only once.
                    // In the no-fetch branch it is re-added with a new observer, which receives
                    // the latest value again while the mediator is active, and that produces
                    // Success(snapshot).
                    NetworkBoundResource.resultOf(observer.initializer.resource).removeSource(observer.dbSource);

                    if (observer.initializer.resource.shouldFetch(dbValue)) {
                        observer.initializer.resource.observeSources(observer.dbSource);
                    } else {
                        NetworkBoundResource.resultOf(observer.initializer.resource).addSource(observer.dbSource, new InitDbValueObserver(this));
                    }
                }

                static class InitDbValueObserver implements Observer {
                    final InitDbRunnable runnable;

                    InitDbValueObserver(InitDbRunnable runnable) {
                        this.runnable = runnable;
                    }

                    @Override
                    public void onChanged(Object newValue) {
                        runnable.observer.initializer.resource.setResult(Resource.ofSuccess(newValue));
                    }

                    @Override
                    public String toString() {
                        return "NetworkBoundResource_dbSource_Observer2";
                    }
                }
            }
        }
    }

    /**
     * Runs on the network executor; the API LiveData comes from createCall before either source is
     * attached.
     */
    static class FetchRunnable implements Runnable {
        final LiveData dbSource;
        final NetworkBoundResource resource;

        FetchRunnable(NetworkBoundResource resource, LiveData dbSource) {
            this.resource = resource;
            this.dbSource = dbSource;
        }

        @Override
        public void run() {
            // DB에서 데이터를 다시 가져오는 리스너 등록
            final LiveData apiSource = resource.createCall();
            // While the call is pending, each value from dbSource is republished as Loading
            // carrying that data.
            LiveDataUtils.addSourceSafely(NetworkBoundResource.resultOf(resource), dbSource, new FetchDbObserver(this));
            // API에서 데이터를 가져오는 리스너 등록
            LiveDataUtils.addSourceSafely(NetworkBoundResource.resultOf(resource), apiSource, new ApiResponseObserver(this, apiSource));
        }

        static class FetchDbObserver implements Observer {
            final FetchRunnable fetchRunnable;

            FetchDbObserver(FetchRunnable fetchRunnable) {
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

        static class ApiResponseObserver implements Observer {
            final FetchRunnable fetchRunnable;
            final LiveData apiSource;

            ApiResponseObserver(FetchRunnable fetchRunnable, LiveData apiSource) {
                this.fetchRunnable = fetchRunnable;
                this.apiSource = apiSource;
            }

            @Override
            public void onChanged(Object o) {
                handleResponse((ApiResponse) o);
            }

            /**
             * The response is handled in a main-thread post, where the mediator's sources are
             * swapped.
             */
            public void handleResponse(final ApiResponse response) {
                NetworkBoundResource.executorsOf(fetchRunnable.resource).getMainThread().execute(new ApiResponseRunnable(this, response));
            }

            @Override
            public String toString() {
                return "NetworkBoundResource_apiResponse_Observer4";
            }

            static class ApiResponseRunnable implements Runnable {
                final ApiResponseObserver observer;
                final ApiResponse response;

                ApiResponseRunnable(ApiResponseObserver observer, ApiResponse response) {
                    this.observer = observer;
                    this.response = response;
                }

                @Override
                public void run() {
                    // Both sources are removed before branching, so neither a further API emission
                    // nor the snapshot produces Loading any more; only the branch below attaches a
                    // new source.
                    NetworkBoundResource.resultOf(observer.fetchRunnable.resource).removeSource(observer.apiSource);
                    NetworkBoundResource.resultOf(observer.fetchRunnable.resource).removeSource(observer.fetchRunnable.dbSource);

                    if (response.isSuccessful()) {
                        // Saving runs on the disk executor; the reload that follows is posted back
                        // to the main thread.
                        NetworkBoundResource.executorsOf(observer.fetchRunnable.resource).getDiskIO().execute(new SaveCallResultRunnable(this));
                    } else {
                        observer.fetchRunnable.resource.onFetchStarted();
                        // The snapshot is re-attached with ErrorObserver, so the result becomes
                        // Error carrying the response message together with the stored data. For
                        // example, a failed call with a cached value gives Error(message, cached
                        // value).
                        LiveDataUtils.addSourceSafely(NetworkBoundResource.resultOf(observer.fetchRunnable.resource), observer.fetchRunnable.dbSource, new ErrorObserver(this));

                        if (response.statusCode == HttpStatus.UNAUTHORIZED.getCode() || "Unauthorized".equals(response.errorMessage)) {
                            observer.fetchRunnable.resource.onFetchFailed();
                        }
                    }
                }

                static class SaveCallResultRunnable implements Runnable {
                    final ApiResponseRunnable runnable;

                    SaveCallResultRunnable(ApiResponseRunnable runnable) {
                        this.runnable = runnable;
                    }

                    @Override
                    public void run() {
                        NetworkBoundResource nbResource =
                                runnable.observer.fetchRunnable.resource;

                        // processResponse also runs here on the disk executor, before the save.
                        nbResource.saveCallResult(nbResource.processResponse(runnable.response));

                        NetworkBoundResource.executorsOf(nbResource)
                                .getMainThread()
                                .execute(new ReloadRunnable(this));
                    }

                    static class ReloadRunnable implements Runnable {
                        final SaveCallResultRunnable saveRunnable;

                        ReloadRunnable(SaveCallResultRunnable saveRunnable) {
                            this.saveRunnable = saveRunnable;
                        }

                        @Override
                        public void run() {
                            // load the saved data again from the database
                            LiveDataUtils.addSourceSafely(
                                    NetworkBoundResource.resultOf(saveRunnable.runnable.observer.fetchRunnable.resource),
                                    saveRunnable.runnable.observer.fetchRunnable.resource
                                            .loadFromDb(),
                                    new ReloadObserver(this)
                            );
                        }

                        static class ReloadObserver implements Observer {
                            final ReloadRunnable reloadRunnable;

                            ReloadObserver(ReloadRunnable reloadRunnable) {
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
                    }
                }

                static class ErrorObserver implements Observer {
                    final ApiResponseRunnable runnable;

                    ErrorObserver(ApiResponseRunnable runnable) {
                        this.runnable = runnable;
                    }

                    @Override
                    public void onChanged(Object newDbValue) {
                        // The message comes from the failed response, and the data is whatever
                        // dbSource holds.
                        runnable.observer.fetchRunnable.resource.setResult(Resource.ofError(runnable.response.errorMessage,
                                newDbValue));
                    }

                    @Override
                    public String toString() {
                        return "NetworkBoundResource_dbSource_Observer5";
                    }
                }
            }
        }
    }
}

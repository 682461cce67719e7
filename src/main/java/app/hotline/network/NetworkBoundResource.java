package app.hotline.network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.Objects;

/**
 * Runs one load per instance: publish loading, read the database, then either keep serving
 * database values or fetch, save and reload. The flow starts from the constructor.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {

    private final AppExecutors executors;
    /**
     * The one LiveData handed out by getResult. The helper classes add and remove its sources
     * through resultOf.
     */
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    protected abstract boolean shouldFetch(ResultType data);

    protected abstract LiveData<ResultType> loadFromDb();

    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    protected abstract void saveCallResult(RequestType item);

    protected abstract void onFetchFailed();

    protected void onFetchStarted() {
    }


    public NetworkBoundResource(AppExecutors appExecutors) {
        this.executors = appExecutors;
        appExecutors.getMainThread().execute(new NetworkBoundResource$Initializer(this, appExecutors));
    }

    // Accessors for the helper classes of this package
    static MediatorLiveData resultOf(NetworkBoundResource resource) {
        return resource.result;
    }

    static AppExecutors executorsOf(NetworkBoundResource resource) {
        return resource.executors;
    }


    final void observeSources(LiveData<ResultType> dbSource) {
        // Fetch wiring runs on the network IO executor. The dbSource passed in keeps supplying
        // interim values while the request runs.
        executors.getNetworkIO().execute(new NetworkBoundResource$FetchRunnable(this, dbSource));
    }


    final void setResult(final Resource<ResultType> newValue) {
        // A value equal to the current one is dropped, so repeated identical emissions don't
        // re-notify observers. Equality covers status, message and data.
        if (!Objects.equals(result.getValue(), newValue)) {
            executors.getMainThread().execute(new Runnable() {
                @Override
                public void run() {
                    result.setValue(newValue);
                }
            });
        }
    }

    protected RequestType processResponse(ApiResponse<RequestType> response) {
        // By default the body passes through unchanged. Whatever this returns is what
        // saveCallResult stores.
        return response.body;
    }

    public LiveData<Resource<ResultType>> getResult() {
        return result;
    }

}

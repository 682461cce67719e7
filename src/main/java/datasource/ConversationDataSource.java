package datasource;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import app.hotline.network.AppExecutors;
import app.hotline.network.ResourceUpdate;

import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.repository.SearchRepository;
import com.freshchat.agent.android.util.ErrorMessageCode;

import error.ApiError;

import java.util.List;

/**
 * Pages the conversations found for one search term. The key of a page is its offset into the
 * results. The load state is posted to getLoadState: LOADING for the first page only, then SUCCESS
 * or ERROR for every page. A SUCCESS with fromCache set marks the last page (it came back shorter
 * than asked for), so no more pages are loaded. An ERROR carries an ApiError whose retry loads the
 * failed page again.
 */
public class ConversationDataSource extends PageKeyedDataSource<Integer, Conversation> {

    private final SearchRepository repository;
    private final String searchTerm;
    private final MutableLiveData<ResourceUpdate> loadState = new MutableLiveData<>();

    public ConversationDataSource(SearchRepository repository, String searchTerm) {
        this.repository = repository;
        this.searchTerm = searchTerm;
    }

    public LiveData<ResourceUpdate> getLoadState() {
        return loadState;
    }

    @Override
    public void loadInitial(@NonNull final LoadInitialParams<Integer> params,
                            @NonNull final LoadInitialCallback<Integer, Conversation> callback) {
        loadState.postValue(ResourceUpdate.ofLoading());
        repository.searchConversations(searchTerm, 0, params.requestedLoadSize,
                new SearchRepository.ResultCallback<Conversation>() {
                    @Override
                    public void onResults(List<Conversation> conversations) {
                        boolean lastPage = conversations.size() < params.requestedLoadSize;
                        callback.onResult(conversations, null, lastPage ? null : conversations.size());
                        loadState.postValue(ResourceUpdate.ofSuccess(lastPage));
                    }

                    @Override
                    public void onError(ErrorMessageCode errorMessageCode) {
                        postError(errorMessageCode, new Runnable() {
                            @Override
                            public void run() {
                                loadInitial(params, callback);
                            }
                        });
                    }
                });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params,
                           @NonNull LoadCallback<Integer, Conversation> callback) {
        // Results are only ever appended.
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params,
                          @NonNull final LoadCallback<Integer, Conversation> callback) {
        final int offset = params.key;
        repository.searchConversations(searchTerm, offset, params.requestedLoadSize,
                new SearchRepository.ResultCallback<Conversation>() {
                    @Override
                    public void onResults(List<Conversation> conversations) {
                        boolean lastPage = conversations.size() < params.requestedLoadSize;
                        callback.onResult(conversations, lastPage ? null : offset + conversations.size());
                        loadState.postValue(ResourceUpdate.ofSuccess(lastPage));
                    }

                    @Override
                    public void onError(ErrorMessageCode errorMessageCode) {
                        postError(errorMessageCode, new Runnable() {
                            @Override
                            public void run() {
                                loadAfter(params, callback);
                            }
                        });
                    }
                });
    }

    /**
     * The retry is run off the main thread, as the search call blocks.
     */
    private void postError(ErrorMessageCode errorMessageCode, final Runnable load) {
        loadState.postValue(ResourceUpdate.ofError(new ApiError(new Runnable() {
            @Override
            public void run() {
                AppExecutors.getInstance().getNetworkIO().execute(load);
            }
        }), errorMessageCode));
    }
}

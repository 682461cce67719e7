/*
 * Creates a fresh paged conversation source for one fixed search term each time paging asks, and
 * publishes every source it makes.
 */
package datafactory;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.repository.SearchRepository;

import datasource.ConversationDataSource;

/**
 * Makes the ConversationDataSource for one search term, and posts each one it makes to
 * getSourceLiveData so its load state can be followed.
 */
public class ConversationDataSourceFactory extends DataSource.Factory<Integer, Conversation> {

    private final SearchRepository repository;
    private final String searchTerm;
    /**
     * Holds the latest source made; it has no value until create first runs.
     */
    private final MutableLiveData<ConversationDataSource> sourceLiveData = new MutableLiveData<>();

    public ConversationDataSourceFactory(SearchRepository repository, String searchTerm) {
        this.repository = repository;
        this.searchTerm = searchTerm;
    }

    public LiveData<ConversationDataSource> getSourceLiveData() {
        return sourceLiveData;
    }

    @NonNull
    @Override
    public DataSource<Integer, Conversation> create() {
        ConversationDataSource dataSource = new ConversationDataSource(repository, searchTerm);
        // postValue lets create run off the main thread; if several posts land before delivery,
        // only the last one reaches observers.
        sourceLiveData.postValue(dataSource);
        return dataSource;
    }
}

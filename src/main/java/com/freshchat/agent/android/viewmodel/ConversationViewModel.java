/*
 * Exposes one conversation as a paged list together with the load state of its current data
 * source, merged into ConversationResult values for a single observer. loadConversation builds a
 * fresh paging pipeline for each new conversation id and attaches the observer with
 * observeForever, so the view model itself must detach it on the next load and in onCleared.
 * hasMessages and retry read the latest load state, and isEmpty reads the paged list.
 */
package com.freshchat.agent.android.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import app.hotline.network.ResourceUpdate;

import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.repository.SearchRepository;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CombinedLiveData;
import com.freshchat.agent.android.util.LiveDataUtils;

import datafactory.ConversationDataSourceFactory;
import datasource.ConversationDataSource;

public class ConversationViewModel extends AndroidViewModel {

    private final SearchRepository repository;
    private final PagedList.Config pagingConfig;
    private LiveData<PagedList<Conversation>> conversation;
    private LiveData<ResourceUpdate> messages;
    private String conversationId;
    private CombinedLiveData<ResourceUpdate, PagedList<Conversation>, ConversationResult> combinedSource;
    private Observer<ConversationResult> observer;

    public ConversationViewModel(Application application) {
        super(application);
        repository = SearchRepository.getInstance(application);
        int pageSize = repository.getPageSize();
        // The first load is one page, the same size as later pages. Loading ahead starts when the
        // repository's prefetch count of items remains. Placeholders are off, so the list holds
        // only loaded items.
        pagingConfig = new PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .setEnablePlaceholders(false)
                .setPrefetchDistance(repository.getPrefetchCount())
                .build();
    }

    
    private void detachSource() {
        if (combinedSource != null && observer != null) {
            LiveDataUtils.removeObserverSafely(combinedSource, observer);
        }
    }

    @Override
    protected void onCleared() {
        detachSource();
        super.onCleared();
    }

    /**
     * True only when a load state has arrived and it carries an error, which is the case retry
     * acts on.
     */
    public boolean hasMessages() {
        return messages != null
                && messages.getValue() != null
                && messages.getValue().error != null;
    }

    public boolean isEmpty() {
        return conversation == null
                ? true
                : CollectionUtils.isEmptyCollection(conversation.getValue());
    }

    public void retry() {
        if (hasMessages()) {
            messages.getValue().error.retry();
        }
    }

    public void loadConversation(String conversationId, Observer<ConversationResult> observer) {
        // conversationId must be non-null. Repeating the current id returns early, so the earlier
        // observer stays attached and the one passed in is never registered.
        if (conversationId.equals(this.conversationId)) {
            return;
        }

        this.conversationId = conversationId;
        detachSource();
        this.observer = observer;
        ConversationDataSourceFactory dataSourceFactory = new ConversationDataSourceFactory(repository, conversationId);
        conversation = new LivePagedListBuilder<>(dataSourceFactory, pagingConfig).build();
        // switchMap follows the factory's latest data source, so after an invalidation the load
        // state comes from the new source and not from the discarded one.
        messages = Transformations.switchMap(
                dataSourceFactory.getSourceLiveData(),
                ConversationDataSource::getLoadState);

        detachSource();
        combinedSource = new CombinedLiveData<ResourceUpdate, PagedList<Conversation>, ConversationResult>
                (messages, conversation) {
            
            @Override
            protected ConversationResult combine(ResourceUpdate data1, PagedList<Conversation>  data2) {
                // CombinedLiveData hands over one side per call; the other is the source's current value.
                return new ConversationResult(data1 != null ? data1 : messages.getValue(), data2 != null ? data2 : conversation.getValue());
            }
        };
        // observeForever keeps the source active whatever the lifecycle, until detachSource
        // removes this observer.
        LiveDataUtils.observeForeverSafely(combinedSource, observer);
    }

    /**
     * Immutable pair handed to the observer. Either part can be null until its source has emitted.
     */
    public static class ConversationResult {
        private final ResourceUpdate messages;
        private final PagedList<Conversation> conversation;

        public ConversationResult(ResourceUpdate messages, PagedList<Conversation> conversation) {
            this.messages = messages;
            this.conversation = conversation;
        }

        public PagedList<Conversation> getConversation() {
            return conversation;
        }

        public ResourceUpdate getMessages() {
            return messages;
        }
    }
}

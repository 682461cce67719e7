/*
 * Reacts to the ticket-field fetch started by getTicketFields and holds the state the later stages
 * share: the view model, the result MediatorLiveData, the user id, the conversation meta and the
 * properties string. A successful non-null list starts AutoPopulateTask on the disk IO executor.
 * When a user id is given, it also adds the user LiveData as a second source, watched by
 * UserObserver. Anything else is copied straight into the result.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.AppExecutors;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.List;

class FieldsObserver implements Observer<Resource<List<TicketField>>> {
    final CreateTicketViewModel viewModel;
    final MediatorLiveData<Resource<List<TicketField>>> result;
    final String userId;
    final ConversationMeta meta;
    final String properties;

    FieldsObserver(CreateTicketViewModel viewModel, MediatorLiveData<Resource<List<TicketField>>> result, String userId,
                   ConversationMeta meta, String properties) {
        this.viewModel = viewModel;
        this.result = result;
        this.userId = userId;
        this.meta = meta;
        this.properties = properties;
    }

    @Override
    public void onChanged(Resource<List<TicketField>> listResource) {
        if (listResource != null && listResource.status == Status.SUCCESS && listResource.data != null) {
            AppExecutors.getInstance().getDiskIO().execute(new AutoPopulateTask(this, listResource));
            if (StringUtils.isNotBlank(userId)) {
                LiveData<Resource<User>> user = viewModel.repository.getUserById(userId);
                // The user source is added right after the filter task is queued, so UserObserver
                // can run before the filtered list reaches the result.
                LiveDataUtils.addSourceSafely(result, user, new UserObserver(this));
            }
        } else {
            // Loading and error resources, and null, reach the result unchanged.
            result.setValue(listResource);
        }
    }

    @Override
    public String toString() {
        return "CreateTicketViewModel_Observer1";
    }
}

/*
 * Narrows a fetched ticket-field list, off the main thread, to the fields the agent should fill
 * in. It then hands the narrowed list to PostFilteredFields on the main thread, which publishes it
 * as a success on the FieldsObserver's shared result.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.AppExecutors;
import app.hotline.network.Resource;

import com.freshchat.agent.android.freshdesk.model.TicketField;

import java.util.ArrayList;
import java.util.List;

class AutoPopulateTask implements Runnable {
    final FieldsObserver fieldsObserver;
    final Resource listResource;

    AutoPopulateTask(FieldsObserver fieldsObserver, Resource listResource) {
        this.fieldsObserver = fieldsObserver;
        this.listResource = listResource;
    }

    @Override
    public void run() {
        List<TicketField> userFilteredFields = new ArrayList<>();
        // Filter out fields by auto populate and show in chat settings
        for (TicketField ticketField : (List<TicketField>) listResource.data) {
            // A field is dropped when its name matches an AutoPopulatedField name or when it is
            // not selected in Freshchat. For example, cf_fc_start_time is dropped even when
            // selected. Kept fields stay in input order.
            if (CreateTicketViewModel.AutoPopulatedField.isAutoPopulated(ticketField) ||
                !ticketField.isSelectedInFreshchat()) {
                continue;
            }
            userFilteredFields.add(ticketField);
        }
        // Post back result
        AppExecutors.getInstance().getMainThread()
                    .execute(new PostFilteredFields(this, userFilteredFields));
    }
}

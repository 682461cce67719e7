/*
 * Runs prefillFields off the main thread with the field list the result held when the task was
 * queued, the loaded user, and the conversation meta and properties kept in FieldsObserver. The
 * outcome goes to the main thread through PostPrefilledFields.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.AppExecutors;
import app.hotline.network.Resource;

import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.model.User;

import java.util.List;

class PrefillTask implements Runnable {

    final UserObserver userObserver;
    final Resource fieldsResource;
    final Resource userResource;

    PrefillTask(UserObserver userObserver, Resource fields, Resource user) {
        this.userObserver = userObserver;
        this.userResource = user;
        this.fieldsResource = fields;
    }

    @Override public void run() {
        // Prefill user fields and send result back
        FieldsObserver fo = userObserver.observer;
        // prefillFields sets values on the same TicketField objects the result already holds,
        // before the new list is posted.
        List<TicketField> prefilledFields =
            fo.viewModel.prefillFields((List<TicketField>) fieldsResource.data, (User) userResource.data,
                                       fo.meta, fo.properties
            );
        AppExecutors.getInstance().getMainThread()
                    .execute(new PostPrefilledFields(this, prefilledFields));
    }
}

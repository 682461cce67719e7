/*
 * Starts prefilling once the user for getTicketFields has loaded. On a successful user with data,
 * it reads the shared result and runs PrefillTask on the disk IO executor only if that result
 * already holds a successful field list. If the filtered list has not been posted yet, the
 * emission starts no prefill.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.AppExecutors;
import app.hotline.network.Resource;
import app.hotline.network.Status;

import androidx.lifecycle.Observer;

import com.freshchat.agent.android.freshdesk.model.TicketField;
import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.util.CrashReporter;

import java.util.List;

class UserObserver implements Observer<Resource<User>> {
    final FieldsObserver observer;

    UserObserver(FieldsObserver fieldsObserver) {
        this.observer = fieldsObserver;
    }

    @Override public void onChanged(Resource<User> userResource) {
        try {
            if (userResource == null) { return; }
            if (userResource.status == Status.SUCCESS && userResource.data != null) {
                Resource<List<TicketField>> fields = observer.result.getValue();
                if (fields != null) {
                    if (fields.status == Status.SUCCESS && fields.data != null) {
                        // Prefill task
                        AppExecutors.getInstance().getDiskIO()
                                    .execute(new PrefillTask(this, fields, userResource));
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions here are recorded rather than thrown out of the LiveData callback.
            CrashReporter.recordException(e);
        }
    }

    @Override public String toString() {
        return "CreateTicketViewModel-Observer2";
    }

}

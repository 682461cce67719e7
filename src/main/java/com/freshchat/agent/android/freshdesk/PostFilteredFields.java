/*
 * Runs on the main thread to publish the filtered field list as a success on the result reached
 * through AutoPopulateTask's FieldsObserver, replacing whatever that result held.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.Resource;

import java.util.List;

class PostFilteredFields implements Runnable {
    final AutoPopulateTask autoPopulateTask;
    final List filteredFields;

    PostFilteredFields(AutoPopulateTask autoPopulateTask, List list) {
        this.autoPopulateTask = autoPopulateTask;
        this.filteredFields = list;
    }

    @Override
    public void run() {
        autoPopulateTask.fieldsObserver.result.setValue(Resource.ofSuccess(filteredFields));
    }
}

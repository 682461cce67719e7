/*
 * Runs on the main thread to publish the prefilled field list as a success on the result reached
 * through PrefillTask, UserObserver and FieldsObserver, replacing the filtered list.
 */
package com.freshchat.agent.android.freshdesk;

import app.hotline.network.Resource;

import java.util.List;

class PostPrefilledFields implements Runnable {

    final PrefillTask prefillTask;
    final List list;

    PostPrefilledFields(PrefillTask prefillTask, List prefilledFields) {
        this.prefillTask = prefillTask;
        this.list = prefilledFields;
    }

    @Override public void run() {
        prefillTask.userObserver.observer.result.setValue(Resource.ofSuccess(list));
    }

}

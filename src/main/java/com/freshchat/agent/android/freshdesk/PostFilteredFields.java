package com.freshchat.agent.android.freshdesk;

import app.hotline.network.Resource;

import java.util.List;

/**
 * Main-thread step that delivers the filtered fields as a success resource.
 */
class PostFilteredFields implements Runnable {
    final AutoPopulateTask t;
    final List l;

    PostFilteredFields(AutoPopulateTask autoPopulateTask, List list) {
        this.t = autoPopulateTask;
        this.l = list;
    }

    @Override
    public void run() {
        t.f.result.setValue(Resource.ofSuccess(l));
    }
}

/*
 * On each orientation sensor reading, refreshes the activity's scroll button from its layout
 * manager. Readings arrive only while the listener is enabled.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationChangeListener extends OrientationEventListener {
    final ConversationDetailActivity activity;

    OrientationChangeListener(ConversationDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        activity.updateScrollButton(activity.layoutManager);
    }
}

/*
 * Global layout listener bound to one view: each global layout change in the view tree calls the
 * activity's onGlobalLayoutChanged with that stored view.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener  {
    final ConversationDetailActivity activity;
    final View layoutView;

    GlobalLayoutHandler(ConversationDetailActivity activity, View layoutView) {
        this.activity = activity;
        this.layoutView = layoutView;
    }

    @Override
    public void onGlobalLayout() {
        activity.onGlobalLayoutChanged(layoutView);
    }
}

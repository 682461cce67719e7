/*
 * Click handler that passes every tap on its view straight to the conversation screen's
 * onComposeClicked.
 */
package com.freshchat.consumer.sdk.activity;

import android.view.View;

class ComposeClickListener implements View.OnClickListener {
    final ConversationDetailActivity activity;

    ComposeClickListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onComposeClicked();
    }
}

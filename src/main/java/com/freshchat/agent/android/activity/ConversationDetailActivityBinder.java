package com.freshchat.agent.android.activity;

import androidx.lifecycle.O_2;

public final class ConversationDetailActivityBinder {

    /**
     * Sets viewModelFactory directly on the activity, replacing any earlier value.
     */
    public static void setCallback(ConversationDetailActivity activity, O_2.b_2 callback) {
        activity.viewModelFactory = callback;
    }
}

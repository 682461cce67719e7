package com.freshchat.agent.android.activity;

import androidx.lifecycle.O_2;

public final class ConversationListActivityBinder {

    /**
     * Sets viewModelFactory directly on the activity, replacing any earlier value.
     */
    public static void setCallback(ConversationListActivity activity, O_2.b_2 factory) {
        activity.viewModelFactory = factory;
    }
}

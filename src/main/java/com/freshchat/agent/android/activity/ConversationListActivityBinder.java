/*
 * Static setter that stores the given factory in ConversationListActivity's viewModelFactory
 * field, replacing any earlier one.
 */
package com.freshchat.agent.android.activity;

import androidx.lifecycle.ViewModelProvider;

public final class ConversationListActivityBinder {

    public static void setCallback(ConversationListActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }
}

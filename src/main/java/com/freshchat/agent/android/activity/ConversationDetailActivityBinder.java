/*
 * Static setter that stores the given factory in ConversationDetailActivity's viewModelFactory
 * field, replacing any earlier one.
 */
package com.freshchat.agent.android.activity;

import androidx.lifecycle.ViewModelProvider;

public final class ConversationDetailActivityBinder {

    public static void setCallback(ConversationDetailActivity activity, ViewModelProvider.Factory callback) {
        activity.viewModelFactory = callback;
    }
}

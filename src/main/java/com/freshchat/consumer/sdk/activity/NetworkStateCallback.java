/*
 * Connectivity callback that records network availability for the conversation screen. When a
 * network becomes available or is lost, it stores true or false through ConnectivityUtils, using
 * the application context.
 */
package com.freshchat.consumer.sdk.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.freshchat.consumer.sdk.util.ConnectivityUtils;

class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final ConversationDetailActivity activity;

    NetworkStateCallback(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvailable(final Network network) {
        final Context appContext = activity.getContext().getApplicationContext();
        ConnectivityUtils.setNetworkAvailable(appContext, true);
    }

    @Override
    public void onLost(final Network network) {
        // Each event overwrites the stored flag, so the last one wins: losing one network stores
        // false even if another is still connected.
        final Context appContext = activity.getContext().getApplicationContext();
        ConnectivityUtils.setNetworkAvailable(appContext, false);
    }
}

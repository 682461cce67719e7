/*
 * Receives local broadcasts for a DataLoader and hands each action name to it, with the stored
 * app.
 */
package com.freshchat.agent.android.util.helper;

import android.content.Context;
import android.content.Intent;

class ActionReceiver extends DataLoader.BaseReceiver {

    final DataLoader dataLoader;

    ActionReceiver(DataLoader dataLoader) {
        // BaseReceiver is an inner class, so it needs its enclosing DataLoader.
        dataLoader.super();
        this.dataLoader = dataLoader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dataLoader.onActionReceived(getApp(), intent.getAction());
    }
}

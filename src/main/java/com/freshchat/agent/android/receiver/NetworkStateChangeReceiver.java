/*
 * Turns network-change broadcasts into an app-level ACTION_NETWORK_STATE_UPDATED broadcast. It
 * skips the first event this receiver instance gets and throttles the later ones.
 */
package com.freshchat.agent.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.freshchat.agent.android.util.BroadcastHelper;
import com.freshchat.agent.android.util.DateUtils;

public class NetworkStateChangeReceiver extends BroadcastReceiver {
    private long lastEventTime;
    private boolean ignoreInitialEvent = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ignoreInitialEvent) {
            // The first broadcast is ignored
            ignoreInitialEvent = false;
            return;
        }
        // Events within 2 seconds of the last handled one are ignored
        long now = DateUtils.currentGmtMillis();
        // With a handled event at time T, events at T+1500 and at T+2000 are dropped. An event at
        // T+2500 is forwarded and becomes the new T. A zero value means no event has been handled
        // yet.
        if (lastEventTime == 0 || now - lastEventTime > 2000) {
            lastEventTime = now;
            BroadcastHelper.sendAction(context, "ACTION_NETWORK_STATE_UPDATED");
        }
    }
}

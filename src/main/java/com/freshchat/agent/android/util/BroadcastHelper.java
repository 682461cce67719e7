/*
 * Sends in-process broadcasts through the LocalBroadcastManager instance obtained from the
 * application context. Each fixed-action sender funnels into sendBroadcast, which attaches a
 * bundle only when one is given. sendStatusSuccess instead builds its own intent carrying a
 * boolean STATUS_SUCCESS extra set to true.
 */
package com.freshchat.agent.android.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BroadcastHelper {

    public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        // Passing the application context rather than the caller's context keeps the shared
        // manager from holding on to an activity.
        return LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static void sendAgentStateChanged(Context context) {
        sendBroadcast(context, "ACTION_AGENT_STATE_CHANGED", null);
    }

    public static void sendAction(Context context, String action) {
        sendBroadcast(context, action, null);
    }

    public static void sendBroadcast(Context context, String action, Bundle bundle) {

        final Intent intent = new Intent(action);

        // With a null bundle the intent carries only its action and no extras.
        if (NullChecks.isNotNull(bundle)) {
            intent.putExtras(bundle);
        }

        getLocalBroadcastManager(context).sendBroadcast(intent);
    }

    public static void sendShowSetAsActiveAlert(Context context) {
        sendBroadcast(context, "ACTION_SHOW_SET_AS_ACTIVE_ALERT", null);
    }

    public static void sendStatusSuccess(Context context, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("STATUS_SUCCESS", true);
        getLocalBroadcastManager(context).sendBroadcast(intent);
    }



}

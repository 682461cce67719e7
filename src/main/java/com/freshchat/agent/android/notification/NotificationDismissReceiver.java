/*
 * Broadcast receiver that dismisses the notification whose id is read from the incoming intent.
 * When no id can be read, it logs the missing-id error code to the crash reporter instead.
 */
package com.freshchat.agent.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.ErrorMessageCode;

import session.NotificationHelper;

public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Integer notifId = NotificationHelper.getNotificationId(intent);
        if (notifId != null) {
            NotificationHelper.dismiss(context, notifId);
        } else {
            CrashReporter.logErrorWithData(ErrorMessageCode.ERROR_NOTIF_ID_MISSING, null);
        }
    }
}

package com.freshchat.agent.android.notification;

import notifications.NotificationHelper;
import notifications.NotificationManagerHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.ErrorCode;

/**
 * Dismisses the notification whose id the intent carries.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Integer notifId = NotificationHelper.getNotificationId(intent);
        if (notifId != null) {
            NotificationManagerHelper.dismiss(context, notifId);
        } else {
            CrashReporter.logError(ErrorCode.ERROR_NOTIF_ID_MISSING);
        }
    }
}

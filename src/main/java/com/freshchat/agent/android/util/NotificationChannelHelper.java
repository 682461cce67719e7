/*
 * Creates the app's default notification channel and points notification builders at it, both
 * using the channel id from the same string resource. createDefaultChannel must run before
 * notifications built with setDefaultChannel are posted on Android 8.0 or later, where a
 * notification naming a missing channel is not shown. Both paths return early below Oreo and
 * report any exception to CrashReporter instead of throwing.
 */
package com.freshchat.agent.android.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.freshchat.agent.android.R;

/**
 * Helper class to create and set channel in notification
 */
public class NotificationChannelHelper {

    public static void createDefaultChannel(Context context) {
        createChannel(
                context,
                context.getString(R.string.app_default_notification_channel_id),
                context.getString(R.string.app_default_notification_channel_name)
        );
    }

    private static void createChannel(Context context, String channelId, String name) {
        try {

            if (!SoundUtils.isOreoOrLater())
                return;

            Uri notificationSound = RingtoneUtils.getNotificationSound(context);

            // Default importance lets the channel play its sound. The sound is fixed when the
            // channel is first created, and a later createNotificationChannel call with the same
            // id does not change it.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setSound(notificationSound, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build());

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);

        } catch (Exception ex) {
            CrashReporter.recordException(ex);
        }
    }

    public static void setDefaultChannel(Context context, NotificationCompat.Builder builder) {
        setChannelId(context.getString(R.string.app_default_notification_channel_id), builder);
    }

    //region private methods

    private static void setChannelId(String channelId, NotificationCompat.Builder builder) {
        try {

            if (!SoundUtils.isOreoOrLater())
                return;

            builder.setChannelId(channelId);

        } catch (Exception ex) {
            CrashReporter.recordException(ex);
        }
    }

    //endregion
}

/*
 * Runs as a WorkManager job. Each run asks the application for a MigrationManager and, only when
 * one exists and shouldNotify is true, posts the migration notification. It then records that the
 * user was notified and calls onNotified on the migrator when there is one. Every return path
 * reports success, so WorkManager does not retry a run that skipped or that posted.
 */
package com.dorvalin.migration;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.migration2.MigrationManager;

/**
 * Periodic check (see NotifyWorkRequestKt): once the notify date is due, posts one notification
 * about the migration. The MigrationManager comes from the application, when it is a
 * MigrationManager.MigrationFactory.
 */
public class NotifyWorker extends Worker {
    private static final String CHANNEL_ID = "app_migration";
    /**
     * A fixed id means a later post replaces the earlier notification instead of adding a second
     * one.
     */
    private static final int NOTIFICATION_ID = 7301;

    public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Without a factory there is no manager to ask, so the run ends without posting.
        if (!(context instanceof MigrationManager.MigrationFactory)) {
            return Result.success();
        }
        MigrationManager manager = ((MigrationManager.MigrationFactory) context).create();
        if (manager == null || !manager.shouldNotify()) {
            return Result.success();
        }
        // Notification channels exist only from Android 8.0 (API 26). Creating a channel whose id
        // already exists leaves the existing channel in place, so doing this on every run is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(com.freshchat.agent.android.R.string.fc_migration_alert_title),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        String message = manager.getNotificationMessage();
        // The small icon is the application's own icon. BigTextStyle lets a long message expand
        // past the single line that setContentText shows.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(com.freshchat.agent.android.R.string.fc_migration_alert_title))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        // The flag is set only after notify has been called, so a run that returns early leaves it
        // unchanged.
        manager.setNotifiedUser(true);
        if (manager.getMigrator() != null) {
            manager.getMigrator().onNotified();
        }
        return Result.success();
    }
}

/*
 * Builds the WorkManager periodic request that runs NotifyWorker every 12 hours; callers must
 * still enqueue the returned request themselves.
 */
package app.migration2;

import com.dorvalin.migration.NotifyWorker;

import java.util.concurrent.TimeUnit;

import androidx.work.PeriodicWorkRequest;

public final class NotifyWorkRequestKt {
    // Periodic work running NotifyWorker every 12 hours
    public static final PeriodicWorkRequest buildNotifyWork() {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotifyWorker.class, 12L, TimeUnit.HOURS).build();
        return request;
    }
}

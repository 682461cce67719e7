package app.migration2;

import com.dorvalin.migration.NotifyWorker;

import java.util.concurrent.TimeUnit;

import q2.q_2;

/**
 * Only builds the request; enqueuing it is up to the caller.
 */
public final class NotifyWorkRequestKt {
    // Periodic work running NotifyWorker every 12 hours
    public static final q_2 buildNotifyWork() {
        q_2 request = (q_2) new q_2.a_2(NotifyWorker.class, 12L, TimeUnit.HOURS).b();
        return request;
    }
}

/*
 * Wraps an event supplier as a Runnable that builds the event and hands it to
 * NotificationHandler.broadcast after converting it with Events.toBroadcast.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.helper.NotificationHandler;

class EventBroadcastTask implements Runnable {

    final Events.EventSupplier supplier;
    final Context context;

    EventBroadcastTask(final Context context, final Events.EventSupplier supplier) {
        this.context = context;
        this.supplier = supplier;
    }

    @Override
    public void run() {
        // Without a context nothing can be broadcast, so the supplier is not even asked to build
        // the event.
        if (context == null) {
            Logger.warn("FRESHCHAT_WARNING", "context cannot be null while broadcasting event.");
            return;
        }

        // An exception thrown while building or broadcasting is logged and swallowed, so a failing
        // supplier does not propagate out of run.
        try {
            final Event event = supplier.buildEvent();
            NotificationHandler.broadcast(
                    context,
                    Events.toBroadcast(event)
            );
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }
}

/*
 * Emits an event that carries only the name given by the caller and no properties, for actions
 * that need no extra data.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class NamedEvent implements Events.EventSupplier {

    final Event.EventName eventName;

    NamedEvent(final Event.EventName eventName) {
        this.eventName = eventName;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(eventName).build();
    }
}

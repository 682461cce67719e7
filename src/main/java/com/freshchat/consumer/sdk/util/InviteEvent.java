/*
 * Builds an event whose name is chosen by the caller and attaches the invite id, so the same class
 * can serve any event name that needs only an invite id.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class InviteEvent implements Events.EventSupplier {

    final Event.EventName eventName;
    final String inviteId;

    InviteEvent(final Event.EventName eventName, final String inviteId) {
        this.eventName = eventName;
        this.inviteId = inviteId;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(eventName)
                .put(Event.Property.FCPropertyInviteId, inviteId)
                .build();
    }
}

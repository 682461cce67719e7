/*
 * Reports a quick action the user selected, sending its type and label as given, with no null or
 * empty check, in the quick action select event.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class QuickActionSelectEvent implements Events.EventSupplier {

    final String actionType;
    final String label;

    QuickActionSelectEvent(String actionType, String label) {
        this.actionType = actionType;
        this.label = label;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(Event.EventName.FCEventQuickActionSelect)
                .put(Event.Property.FCPropertyQuickActionType, actionType)
                .put(Event.Property.FCPropertyQuickActionLabel, label)
                .build();
    }

}

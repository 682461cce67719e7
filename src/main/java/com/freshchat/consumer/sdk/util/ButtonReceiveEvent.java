/*
 * Records that a button message arrived and emits the button receive event with one flag telling
 * whether the buttons allow selecting more than one option.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class ButtonReceiveEvent implements Events.EventSupplier {

    final boolean multiSelect;

    ButtonReceiveEvent(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(Event.EventName.FCEventButtonReceive)
                .put(Event.Property.FCPropertyIsMultiSelect, multiSelect)
                .build();
    }
}

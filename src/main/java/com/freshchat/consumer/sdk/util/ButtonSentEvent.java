/*
 * Turns the text of one chosen button into the button sent event.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class ButtonSentEvent implements Events.EventSupplier {

    final String option;

    ButtonSentEvent(final String text) {
        option = text;
    }

    @Override
    public Event buildEvent() {

        // Multi-select is fixed to false because a single text option is reported;
        // MultiButtonSentEvent emits the same event name with true and a JSON list.
        return Events.newEventBuilder(Event.EventName.FCEventButtonSent)
                .put(Event.Property.FCPropertyIsMultiSelect, Boolean.FALSE)
                .put(Event.Property.FCPropertyOption, option)
                .build();

    }

}

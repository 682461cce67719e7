/*
 * Reports several buttons sent at once: the option list becomes JSON through the shared JsonHelper
 * and goes out under the same button sent event name used for single buttons.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

import java.util.List;

class MultiButtonSentEvent implements Events.EventSupplier {

    final List options;

    MultiButtonSentEvent(final List options) {
        this.options = options;
    }

    @Override
    public Event buildEvent() {

        final String optionJson = JsonHelper.getInstance().toJson(options);
        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventButtonSent);
        if (StringUtils.isNotEmpty(optionJson)) {
            eventBuilder.put(Event.Property.FCPropertyOption, optionJson);
        }
        // Multi-select is set to true here, which tells this event apart from ButtonSentEvent's
        // single-text form.
        eventBuilder.put(Event.Property.FCPropertyIsMultiSelect, Boolean.TRUE);

        return eventBuilder.build();
    }

}

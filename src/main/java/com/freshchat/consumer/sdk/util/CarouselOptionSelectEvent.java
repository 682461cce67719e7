/*
 * Reports carousel options a user selected: buildEvent serializes the option list to JSON and
 * emits it with the multi-select flag.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

import java.util.List;

class CarouselOptionSelectEvent implements Events.EventSupplier {

    final List options;
    final boolean multiSelect;

    CarouselOptionSelectEvent(final List options, final boolean multiSelect) {
        this.options = options;
        this.multiSelect = multiSelect;
    }

    @Override
    public Event buildEvent() {
        // A new JsonHelper with the value type adapter is made on each call, rather than the
        // shared instance that DropDownSentEvent uses.
        String optionJson = new JsonHelper(new JsonHelper.ValueTypeAdapter()).toJson(options);

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventCarouselOptionSelect);
        // When serialization yields null or an empty string the option property is left out, but
        // the multi-select flag below is still set.
        if (StringUtils.isNotEmpty(optionJson)) {
            eventBuilder.put(Event.Property.FCPropertyOption, optionJson);
        }
        eventBuilder.put(Event.Property.FCPropertyIsMultiSelect, multiSelect);

        return eventBuilder.build();
    }

}

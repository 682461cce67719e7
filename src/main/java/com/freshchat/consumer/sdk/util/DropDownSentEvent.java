/*
 * Reports drop-down choices a user sent: the option list is serialized with the shared JsonHelper
 * instance and emitted with the multi-select flag under the drop-down sent event.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

import java.util.List;

class DropDownSentEvent implements Events.EventSupplier {

    final List options;
    final boolean multiSelect;

    DropDownSentEvent(final List options, final boolean multiSelect) {
        this.options = options;
        this.multiSelect = multiSelect;
    }

    @Override
    public Event buildEvent() {

        final String optionJson = JsonHelper.getInstance().toJson(options);
        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventDropDownSent);
        // Only non-empty JSON is attached; the multi-select flag is set regardless.
        if (StringUtils.isNotEmpty(optionJson)) {
            eventBuilder.put(Event.Property.FCPropertyOption, optionJson);
        }
        eventBuilder.put(Event.Property.FCPropertyIsMultiSelect, multiSelect);

        return eventBuilder.build();
    }

}

/*
 * Emits the channel list open event, attaching the tags the list was filtered by when any are
 * present.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

import java.util.Arrays;

class ChannelListOpenEvent implements Events.EventSupplier {

    final String[] tags;

    ChannelListOpenEvent(final String[] tags) {
        this.tags = tags;
    }

    @Override
    public Event buildEvent() {

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventChannelListOpen);

        if (StringUtils.hasElements(tags)) {
            // Arrays.toString gives the bracketed form, e.g. {"a", "b"} becomes "[a, b]".
            eventBuilder.put(Event.Property.FCPropertyInputTags, Arrays.toString(tags));
        }

        return eventBuilder.build();
    }

}

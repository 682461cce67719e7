/*
 * Emits the FAQ category list open event, adding the filter tags as an Arrays.toString string such
 * as "[billing, setup]" when the array has elements.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

import java.util.Arrays;

class FaqCategoryListOpenEvent implements Events.EventSupplier {

    final String[] tags;

    FaqCategoryListOpenEvent(final String[] tags) {
        this.tags = tags;
    }

    @Override
    public Event buildEvent() {

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventFAQCategoryListOpen);

        // Null or empty tag arrays leave the property out.
        if (StringUtils.hasElements(tags)) {
            eventBuilder.put(Event.Property.FCPropertyInputTags, Arrays.toString(tags));
        }

        return eventBuilder.build();
    }

}

/*
 * Reports that a carousel card was viewed by serializing the card fragment to JSON and emitting it
 * as the option property of the carousel option view event.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.fragment.CarouselCardDefaultFragment;

class CarouselOptionViewEvent implements Events.EventSupplier {

    final CarouselCardDefaultFragment fragment;

    CarouselOptionViewEvent(final CarouselCardDefaultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Event buildEvent() {
        String optionJson = new JsonHelper(new JsonHelper.ValueTypeAdapter()).toJson(fragment);

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventCarouselOptionView);
        // A null or empty JSON result leaves the event with its name only and no option property.
        if (StringUtils.isNotEmpty(optionJson)) {
            eventBuilder.put(Event.Property.FCPropertyOption, optionJson);
        }

        return eventBuilder.build();
    }

}

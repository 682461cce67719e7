/*
 * Builds the bot FAQ open analytics event from a title, a reference id and a placeholder reference
 * id captured at construction, and copies the three values into the event under their bot FAQ
 * properties.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class BotFaqOpenEvent implements Events.EventSupplier {

    final String title;
    final String referenceId;
    final String placeholderReferenceId;

    BotFaqOpenEvent(String title, String referenceId, String placeholderReferenceId) {
        this.title = title;
        this.referenceId = referenceId;
        this.placeholderReferenceId = placeholderReferenceId;
    }

    @Override
    public Event buildEvent() {
        // All three values are put exactly as given, with no null or emptiness check, so an absent
        // value is passed straight to the builder.
        return Events.newEventBuilder(Event.EventName.FCEventBotFAQOpen)
                .put(Event.Property.FCPropertyBotFAQTitle, title)
                .put(Event.Property.FCPropertyBotFAQReferenceId, referenceId)
                .put(Event.Property.FCPropertyBotFAQPlaceholderReferenceId, placeholderReferenceId)
                .build();
    }

}

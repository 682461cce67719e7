/*
 * Emits the file attachment open event carrying the attachment's URL string exactly as it was
 * given to the constructor.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class FileAttachmentOpenEvent implements Events.EventSupplier {

    final String url;

    FileAttachmentOpenEvent(final String url) {
        this.url = url;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(Event.EventName.FCEventFileAttachmentOpen)
                .put(Event.Property.FCPropertyURL, url)
                .build();
    }

}

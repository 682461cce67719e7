/*
 * Emits the link tap event with the tapped Uri turned into a string; the Uri must be non-null
 * because toString is called on it.
 */
package com.freshchat.consumer.sdk.util;

import android.net.Uri;

import com.freshchat.consumer.sdk.Event;

class LinkTapEvent implements Events.EventSupplier {

    final Uri link;

    LinkTapEvent(Uri link) {
        this.link = link;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(Event.EventName.FCEventLinkTap)
                .put(Event.Property.FCPropertyURL, link.toString())
                .build();
    }

}

/*
 * Picks between the show-click and hide-click event names from one boolean, e.g. true yields
 * FCEventShowOriginalClick; neither event carries properties.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class OriginalToggleEvent implements Events.EventSupplier {

    final boolean show;

    OriginalToggleEvent(boolean show) {
        this.show = show;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(show ? Event.EventName.FCEventShowOriginalClick : Event.EventName.FCEventHideOriginalClick)
                .build();
    }
}

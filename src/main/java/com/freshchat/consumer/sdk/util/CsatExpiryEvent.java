/*
 * Emits the CSAT expiry event for a known conversation id, adding the channel's alias and name
 * when the channel can be resolved from the given id.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.Channel;

class CsatExpiryEvent implements Events.EventSupplier {

    final long conversationId;
    final Context context;
    final long channelId;

    CsatExpiryEvent(final long conversationId,
                    final Context context,
                    final long channelId) {
        this.conversationId = conversationId;
        this.context = context;
        this.channelId = channelId;
    }

    @Override
    public Event buildEvent() {

        // The conversation id comes straight from the constructor, so unlike the CSAT open and
        // submit events it is present even when the channel lookup returns null; note that the
        // constructor takes it before the context.
        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventCsatExpiry)
                .put(Event.Property.FCPropertyConversationID, conversationId);

        final Channel channel = Events.getChannel(context, channelId);
        if (channel != null) {
            eventBuilder.put(Event.Property.FCPropertyChannelID, channel.getChannelAlias())
                    .put(Event.Property.FCPropertyChannelName, channel.getName());
        }

        return eventBuilder.build();
    }

}

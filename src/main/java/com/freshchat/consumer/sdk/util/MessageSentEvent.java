/*
 * Builds the message sent event: when the channel id resolves to a channel, its alias and name are
 * added, and the conversation found by that channel id and the reference id given at construction
 * supplies the conversation id.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.beans.Conversation;

class MessageSentEvent implements Events.EventSupplier {

    final Context context;
    final long channelId;
    final String referenceId;

    MessageSentEvent(final Context context, final long channelId, final String referenceId) {
        this.context = context;
        this.channelId = channelId;
        this.referenceId = referenceId;
    }

    @Override
    public Event buildEvent() {

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventMessageSent);
        final Channel channel = Events.getChannel(context, channelId);

        if (channel != null) {
            eventBuilder.put(Event.Property.FCPropertyChannelID, channel.getChannelAlias())
                    .put(Event.Property.FCPropertyChannelName, channel.getName());

            // Here the reference id comes from the caller rather than from the channel as in the
            // other conversation-aware suppliers, so a non-matching id simply leaves out the
            // conversation id.
            final Conversation conversation = Events.findConversation(context, channelId, referenceId);
            if (conversation != null) {
                eventBuilder.put(Event.Property.FCPropertyConversationID,
                        conversation.getConversationId());
            }

        }

        return eventBuilder.build();
    }

}

/*
 * Emits the CSAT open event for a channel: when Events.getChannel finds it, the channel alias and
 * name are added, and the conversation id is added too if a conversation is found.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.beans.Conversation;

class CsatOpenEvent implements Events.EventSupplier {

    final Context context;
    final long channelId;

    CsatOpenEvent(final Context context, final long channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    @Override
    public Event buildEvent() {

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventCsatOpen);
        final Channel channel = Events.getChannel(context, channelId);

        if (channel != null) {
            eventBuilder.put(Event.Property.FCPropertyChannelID, channel.getChannelAlias())
                    .put(Event.Property.FCPropertyChannelName, channel.getName());

            // This lookup uses the channelId passed to the constructor together with the channel's
            // reference id; a null result just omits the conversation id.
            final Conversation conversation = Events.findConversation(context, channelId,
                    channel.getReferenceId());
            if (conversation != null) {
                eventBuilder.put(Event.Property.FCPropertyConversationID, conversation.getConversationId());
            }
        }

        return eventBuilder.build();
    }

}

/*
 * Builds the conversation open event from a channel id and optional tags. The channel is resolved
 * through Events.getChannel to add its alias and name, and only then is its conversation looked up
 * for the conversation id. A missing channel skips the conversation lookup entirely, while tags
 * are still added.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.beans.Conversation;

import java.util.Arrays;

class ConversationOpenEvent implements Events.EventSupplier {

    final Context context;
    final long channelId;
    final String[] tags;

    ConversationOpenEvent(final Context context, final long channelId, final String[] tags) {
        this.context = context;
        this.channelId = channelId;
        this.tags = tags;
    }

    @Override
    public Event buildEvent() {

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventConversationOpen);
        final Channel channel = Events.getChannel(context, channelId);

        if (channel != null) {
            eventBuilder.put(Event.Property.FCPropertyChannelID, channel.getChannelAlias())
                    .put(Event.Property.FCPropertyChannelName, channel.getName());

            // The conversation is found by the channel's own id and reference id, so the
            // conversation id is present only when both the channel and its conversation exist.
            final Conversation conversation = Events.findConversation(context, channel.getId(),
                    channel.getReferenceId());
            if (conversation != null) {
                eventBuilder.put(Event.Property.FCPropertyConversationID,
                        conversation.getConversationId());
            }

        }

        // Tags do not depend on either lookup; null or empty arrays are left out.
        if (StringUtils.hasElements(tags)) {
            eventBuilder.put(Event.Property.FCPropertyInputTags, Arrays.toString(tags));
        }

        return eventBuilder.build();
    }

}

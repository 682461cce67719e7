/*
 * Builds the CSAT submit event from the rating form's answers. Channel details and the
 * conversation come from lookups keyed by the channel id, while the rating and comment come from
 * the constructor and are added only when they hold a value. The resolution answer travels with
 * the conversation id, so it is dropped if no conversation is found.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.Channel;
import com.freshchat.consumer.sdk.beans.Conversation;

class CsatSubmitEvent implements Events.EventSupplier {

    final Context context;
    final long channelId;
    final boolean resolved;
    final int rating;
    final String comment;

    CsatSubmitEvent(final Context context,
                    final long channelId,
                    final boolean resolved,
                    final int rating,
                    final String comment) {
        this.context = context;
        this.channelId = channelId;
        this.resolved = resolved;
        this.rating = rating;
        this.comment = comment;
    }

    @Override
    public Event buildEvent() {

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventCsatSubmit);
        final Channel channel = Events.getChannel(context, channelId);

        if (channel != null) {
            eventBuilder.put(Event.Property.FCPropertyChannelID, channel.getChannelAlias())
                    .put(Event.Property.FCPropertyChannelName, channel.getName());

            final Conversation conversation = Events.findConversation(context, channel.getId(),
                    channel.getReferenceId());
            if (conversation != null) {
                // Resolution status is put only inside this branch, e.g. resolved=true with no
                // matching conversation produces an event with no resolution property.
                eventBuilder.put(Event.Property.FCPropertyConversationID, conversation.getConversationId())
                        .put(Event.Property.FCPropertyResolutionStatus, resolved);
            }

        }

        // A rating of zero or below counts as no rating, e.g. 0 is dropped while 4 is sent.
        if (rating > 0) {
            eventBuilder.put(Event.Property.FCPropertyRating, rating);
        }

        // Null or empty comments are omitted from the event.
        if (StringUtils.isNotEmpty(comment)) {
            eventBuilder.put(Event.Property.FCPropertyComment, comment);
        }

        return eventBuilder.build();
    }

}

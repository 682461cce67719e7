/*
 * Captures the feedback a user gave on a bot FAQ and, when built, emits the bot FAQ vote event
 * with that feedback string as its only property.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class BotFaqVoteEvent implements Events.EventSupplier {

    final String feedback;

    BotFaqVoteEvent(String feedback) {
        this.feedback = feedback;
    }

    @Override
    public Event buildEvent() {
        return Events.newEventBuilder(Event.EventName.FCEventBotFAQVote)
                .put(Event.Property.FCPropertyBotFAQFeedback, feedback)
                .build();
    }

}

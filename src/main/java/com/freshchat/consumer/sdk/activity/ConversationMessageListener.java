/*
 * Relays message events to the conversation screen. A new or changed message is stored in the
 * conversation model before the activity redraws it. A calendar-ready event looks up that
 * message's calendar metadata in the model and opens the booking view with it.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.beans.CalendarMessageMeta;
import com.freshchat.consumer.sdk.util.MessageContract;

class ConversationMessageListener implements MessageContract.MessageEventCallback {
    final ConversationDetailActivity activity;

    ConversationMessageListener(ConversationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageAdded(final com.freshchat.consumer.sdk.beans.Message message) {
        // The model is updated first so that refreshMessage works from the stored version of the
        // message.
        activity.conversationModel.updateMessage(message);
        activity.refreshMessage(message);
    }

    @Override
    public void onCalendarMetaReady(final com.freshchat.consumer.sdk.beans.Message message) {
        CalendarMessageMeta calendarMessageMeta = activity.conversationModel.getCalendarMeta(message);
        activity.showCalendarBooking(calendarMessageMeta);
    }
}

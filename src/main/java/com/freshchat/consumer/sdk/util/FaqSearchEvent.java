/*
 * Reports an FAQ search with the search key, the number of FAQs found and a relevance flag, all
 * put into the FAQ search event without any checks.
 */
package com.freshchat.consumer.sdk.util;

import com.freshchat.consumer.sdk.Event;

class FaqSearchEvent implements Events.EventSupplier {

    final String searchKey;
    final int faqCount;
    final boolean relevant;

    FaqSearchEvent(final String searchKey, final int faqCount, final boolean relevant) {
        this.searchKey = searchKey;
        this.faqCount = faqCount;
        this.relevant = relevant;
    }

    @Override
    public Event buildEvent() {
        // A count of zero is still sent, unlike the rating in CsatSubmitEvent, which drops values
        // of zero or less.
        return Events.newEventBuilder(Event.EventName.FCEventFAQSearch)
                .put(Event.Property.FCPropertySearchKey, searchKey)
                .put(Event.Property.FCPropertySearchFAQCount, faqCount)
                .put(Event.Property.FCPropertyIsRelevant, relevant)
                .build();
    }

}

/*
 * Builds the FAQ list open event: the category name is put as passed, the category's alias is
 * added when Events.getCategory resolves the category id, and filter tags are added when present.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.Category;

import java.util.Arrays;

class FaqListOpenEvent implements Events.EventSupplier {

    final String categoryName;
    final Context context;
    final String categoryId;
    final String[] tags;

    FaqListOpenEvent(final String categoryName,
                     final Context context,
                     final String categoryId,
                     final String[] tags) {
        this.categoryName = categoryName;
        this.context = context;
        this.categoryId = categoryId;
        this.tags = tags;
    }

    @Override
    public Event buildEvent() {

        // The name comes from the caller, not from the looked-up category, so it is present even
        // when the lookup returns null.
        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventFAQListOpen)
                .put(Event.Property.FCPropertyFAQCategoryName, categoryName);

        Category category = Events.getCategory(context, categoryId);
        if (category != null) {
            // The event reports the category alias, not the raw categoryId.
            eventBuilder.put(Event.Property.FCPropertyFAQCategoryID, category.getCategoryAlias());
        }

        if (StringUtils.hasElements(tags)) {
            eventBuilder.put(Event.Property.FCPropertyInputTags, Arrays.toString(tags));
        }

        return eventBuilder.build();
    }

}

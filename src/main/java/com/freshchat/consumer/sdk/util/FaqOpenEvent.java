/*
 * Builds the FAQ open event for one article. The title and category name are put as given, then
 * the category and the article are each resolved by id through Events so that their aliases can be
 * attached, and filter tags are added last when present. Each lookup is independent, so a missing
 * category does not stop the article alias from being reported.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;

import com.freshchat.consumer.sdk.Event;
import com.freshchat.consumer.sdk.beans.Article;
import com.freshchat.consumer.sdk.beans.Category;

import java.util.Arrays;

class FaqOpenEvent implements Events.EventSupplier {

    final String title;
    final String categoryName;
    final Context context;
    final String categoryId;
    final String articleId;
    final String[] tags;

    FaqOpenEvent(final String title,
                 final String categoryName,
                 final Context context,
                 final String categoryId,
                 final String articleId,
                 final String[] tags) {
        this.title = title;
        this.categoryName = categoryName;
        this.context = context;
        this.categoryId = categoryId;
        this.articleId = articleId;
        this.tags = tags;
    }

    @Override
    public Event buildEvent() {

        final Events.EventBuilder eventBuilder = Events.newEventBuilder(Event.EventName.FCEventFAQOpen)
                .put(Event.Property.FCPropertyFAQTitle, title)
                .put(Event.Property.FCPropertyFAQCategoryName, categoryName);

        // The category alias stands in the event instead of the raw categoryId; a null lookup just
        // omits FCPropertyFAQCategoryID.
        Category category = Events.getCategory(context, categoryId);
        if (category != null) {
            eventBuilder.put(Event.Property.FCPropertyFAQCategoryID, category.getCategoryAlias());
        }

        // Likewise the article's alias, not articleId itself, is reported under the FAQ id
        // property.
        Article article = Events.getArticle(context, articleId);
        if (article != null) {
            eventBuilder.put(Event.Property.FCPropertyFAQID, article.getArticleAlias());
        }

        if (StringUtils.hasElements(tags)) {
            eventBuilder.put(Event.Property.FCPropertyInputTags, Arrays.toString(tags));
        }

        return eventBuilder.build();
    }

}

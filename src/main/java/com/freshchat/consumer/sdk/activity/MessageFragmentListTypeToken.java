/*
 * Gson TypeToken subclass that captures the generic type List of MessageFragment, so JSON can be
 * read back into a typed fragment list.
 */
package com.freshchat.consumer.sdk.activity;

import com.freshchat.consumer.sdk.beans.fragment.MessageFragment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MessageFragmentListTypeToken extends TypeToken<List<MessageFragment>> {
    final CarouselSelectionChangeListener outer;

    MessageFragmentListTypeToken(CarouselSelectionChangeListener outer) {
        this.outer = outer;
    }
}

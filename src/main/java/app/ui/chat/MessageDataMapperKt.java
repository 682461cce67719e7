/*
 * Turns a list of messages into MessageData entries in the same order, optionally preceded by one
 * header entry.
 */
package app.ui.chat;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.model.message.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import common.ValidationMessage;

public final class MessageDataMapperKt {

    public static final List<MessageData> toMessageDataList(List<Message> messages, boolean shouldShowHeader) {
        // Fails at once on a null list rather than later in the loop.
        Intrinsics.checkNotNullParameter(messages, "<this>");
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(messages, 10));
        for (Message m : messages) {
            // Mask 1 defaults progress to null, so each entry carries only its message.
            destination.add(new MessageData(null, m, 1, null));
        }
        List result = CollectionsKt.toMutableList(destination);
        if (shouldShowHeader) {
            // Inserted at index 0 with mask 2, which clears the message; an empty input with the
            // header gives a one-entry list.
            result.add(0, new MessageData(ValidationMessage.HEADER, null, 2, null));
        }
        return result;
    }
}

package app.ui;

import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.reqres.model.PlaceHolderMeta;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.PlaceholderExtractor;
import com.freshchat.agent.android.util.helper.PlaceHolderRegistry;

import java.util.List;

/**
 * Prepares a message for sending.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Adds to the message the metadata of every known placeholder its fragments contain, so the
     * placeholders are filled in when the message is sent. Null fragments are skipped.
     */
    public static void processMessageFragments(Message message) {
        if (message == null || CollectionUtils.isEmptyCollection(message.getMessageFragments())) {
            return;
        }
        for (MessageFragment fragment : message.getMessageFragments()) {
            if (fragment != null) {
                List<PlaceHolderMeta> placeHolders = PlaceholderExtractor.extractPlaceholders(fragment.getContent(),
                        PlaceHolderRegistry.getInstance().getPlaceHolders());
                if (CollectionUtils.isNotEmptyCollection(placeHolders)) {
                    message.addPlaceholderMeta(placeHolders);
                }
            }
        }
    }
}

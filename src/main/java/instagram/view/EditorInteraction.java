package instagram.view;

import com.freshchat.agent.android.model.instagram.Reaction;

import java.util.List;

/**
 * What the conversation screen does with reactions picked or removed on a message.
 */
public final class EditorInteraction {

    private EditorInteraction() {
    }

    public interface EditorListener {
        void onReactionsChanged(List<Long> conversationIds, long messageId, List<Reaction> reactions);
    }
}

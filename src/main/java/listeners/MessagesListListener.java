package listeners;

import com.freshchat.agent.android.model.ReadAgent;
import com.freshchat.agent.android.model.message.Message;

import java.util.List;

/**
 * The conversation screen's side of the message list: who read a message, what its rows open,
 * and paging to older messages.
 */
public interface MessagesListListener {

    /**
     * Agents who read the message sent at this time, or null when none is known.
     */
    List<ReadAgent> getReadAgents(long messageCreatedMillis);

    void openReadReceiptsSheet(long messageCreatedMillis);

    void onReadReceiptsBound(Message message);

    void onAssignmentTagClicked(Message message);

    /**
     * Display name of the conversation's host user; empty when there is none.
     */
    String getConversationHostUserName();

    long currentUserId();

    void loadMoreMessages();
}

package callbacks;

import com.freshchat.agent.android.model.ReadAgent;
import com.freshchat.agent.android.model.message.Message;

import java.util.List;

/**
 * What the message list asks of the conversation screen hosting it.
 */
public interface DetailListener {
    void showReadAgents(long messageId);

    List<ReadAgent> getReadAgents(long messageId);

    void scrollToTop();

    String getUserFullName();

    void onNewMessage(Message message);

    long getMobileReadUntil();

    void onMessageAction(Message message);
}

package instagram.view

import com.freshchat.agent.android.model.message.Message
import com.freshchat.agent.android.model.message.fragment.MessageFragment

/**
 * Told when a message fragment is long-pressed, to offer the options for that message.
 */
interface MessageActionListener {
    fun showMessageOptions(message: Message, messageType: Int, fragment: MessageFragment)
}

package chat

/**
 * Who a message came from, matched against a message's type to pick the options offered on it.
 * A bot reply has the bot message type; the other numbers are this build's own: the original
 * values are not known.
 */
sealed class ReplyType(val type: Int) {
    class AgentReply(type: Int = AGENT_REPLY) : ReplyType(type)
    class SystemReply(type: Int = SYSTEM_REPLY) : ReplyType(type)
    class BotReply(type: Int = BOT_REPLY) : ReplyType(type)
    class NonMutableReply(type: Int = NON_MUTABLE_REPLY) : ReplyType(type)

    companion object {
        const val AGENT_REPLY = 12101
        const val SYSTEM_REPLY = 12102
        const val NON_MUTABLE_REPLY = 12103
        /** MessageHelper.MessageType.BOT */
        const val BOT_REPLY = 2
    }
}

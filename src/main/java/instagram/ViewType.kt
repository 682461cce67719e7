package instagram

/**
 * The kinds of Instagram message, matched against a message's type when its preview text is built.
 * The numbers are this build's own: the original values are not known.
 */
sealed class ViewType(val value: Int) {
    class TextMessage(value: Int = TEXT_MESSAGE) : ViewType(value)
    class TextReply(value: Int = TEXT_REPLY) : ViewType(value)
    class StoryReply(value: Int = STORY_REPLY) : ViewType(value)
    class Mention(value: Int = MENTION) : ViewType(value)
    class StoryMention(value: Int = STORY_MENTION) : ViewType(value)

    companion object {
        const val TEXT_MESSAGE = 12001
        const val TEXT_REPLY = 12002
        const val STORY_REPLY = 12003
        const val MENTION = 12004
        const val STORY_MENTION = 12005
    }
}

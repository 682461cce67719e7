package reactions

/**
 * One row of the reactions sheet: who reacted and with which emoji.
 */
data class ReactionEntry(
    val agentsName: String,
    val emoji: String,
    val hasAgentId: Boolean
)

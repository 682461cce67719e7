package reactions

import java.io.Serializable

/**
 * One row of the reactions sheet: who reacted and with which emoji. Serializable, so the sheet
 * keeps its rows in its arguments.
 */
data class ReactionEntry(
    val agentsName: String,
    val emoji: String,
    val hasAgentId: Boolean
) : Serializable

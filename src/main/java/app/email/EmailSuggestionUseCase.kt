/*
 * Turns agent search results from AgentApi into EmailSuggestion items for the compose screen.
 */
package app.email

import com.freshchat.agent.android.repository.MessageRepository

internal class EmailSuggestionUseCase(
    private val emailRepository: AgentApi,
    private val conversationDetailRepository: MessageRepository
) {
    suspend fun getParticipant(limit: Int, selectedAccountId: Long, text: String): List<EmailSuggestion> {
        // The name is first and last name joined by a space. A missing id becomes 0, a missing
        // email becomes "", and every item gets true.
        return emailRepository.fetchAgents(limit, selectedAccountId, text).participants.map {
            EmailSuggestion(
                "${it.firstName} ${it.lastName}",
                it.id ?: 0,
                it.email.orEmpty(),
                true
            )
        }
    }
}

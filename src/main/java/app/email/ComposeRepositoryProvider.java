/*
 * Builds an EmailSuggestionUseCase on each get() from an AgentApi and a MessageRepository drawn
 * from the injected providers. create wraps the two providers. newInstance builds the use case
 * directly from values that are already resolved, and get resolves both providers and then calls
 * newInstance.
 */
package app.email;

import javax.inject.Provider;

import com.freshchat.agent.android.repository.MessageRepository;

public final class ComposeRepositoryProvider implements Provider<EmailSuggestionUseCase> {
    private final Provider<AgentApi> apiProvider;
    private final Provider<MessageRepository> repositoryProvider;

    public ComposeRepositoryProvider(Provider<AgentApi> apiProvider, Provider<MessageRepository> repositoryProvider) {
        this.apiProvider = apiProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static ComposeRepositoryProvider create(Provider<AgentApi> apiProvider, Provider<MessageRepository> repositoryProvider) {
        return new ComposeRepositoryProvider(apiProvider, repositoryProvider);
    }

    public static EmailSuggestionUseCase newInstance(AgentApi agentApi, MessageRepository messageRepository) {
        return new EmailSuggestionUseCase(agentApi, messageRepository);
    }

    @Override
    public EmailSuggestionUseCase get() {
        // Each call asks both providers again and always builds a new use case. Whether the API
        // and repository are shared depends on how those providers are scoped.
        return newInstance(this.apiProvider.get(), this.repositoryProvider.get());
    }
}

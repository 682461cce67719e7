package app.email;

import com.freshchat.agent.android.repository.MessageRepository;

/**
 * Each get() calls both providers again and builds a new EmailSuggestionUseCase. Nothing is cached
 * here.
 */
public final class ComposeRepositoryProvider implements o7.a_2 {
    private final o7.a_2<AgentApi> apiProvider;
    private final o7.a_2<MessageRepository> repositoryProvider;

    public ComposeRepositoryProvider(o7.a_2<AgentApi> apiProvider, o7.a_2<MessageRepository> repositoryProvider) {
        this.apiProvider = apiProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static ComposeRepositoryProvider create(o7.a_2<AgentApi> apiProvider, o7.a_2<MessageRepository> repositoryProvider) {
        return new ComposeRepositoryProvider(apiProvider, repositoryProvider);
    }

    public static EmailSuggestionUseCase newInstance(AgentApi agentApi, MessageRepository messageRepository) {
        return new EmailSuggestionUseCase(agentApi, messageRepository);
    }

    @Override
    public EmailSuggestionUseCase get() {
        // The arguments go in the order the EmailSuggestionUseCase constructor takes them: the api
        // first, then the repository.
        return newInstance(this.apiProvider.get(), this.repositoryProvider.get());
    }
}

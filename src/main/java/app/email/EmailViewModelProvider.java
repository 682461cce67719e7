package app.email;

import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.viewmodel.EmailUIModel;

/**
 * The field named repositoryProvider actually supplies EmailSuggestionUseCase. Each get() builds a
 * new EmailComposeViewModel from fresh provider results.
 */
public final class EmailViewModelProvider implements o7.a_2 {
    private final o7.a_2<AgentPreferences> preferencesProvider;
    private final o7.a_2<EmailSuggestionUseCase> repositoryProvider;
    private final o7.a_2<EmailUIModel> viewModelProvider;

    public EmailViewModelProvider(o7.a_2<EmailSuggestionUseCase> repositoryProvider, o7.a_2<AgentPreferences> preferencesProvider, o7.a_2<EmailUIModel> viewModelProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.viewModelProvider = viewModelProvider;
    }

    public static EmailViewModelProvider create(o7.a_2<EmailSuggestionUseCase> repositoryProvider, o7.a_2<AgentPreferences> preferencesProvider, o7.a_2<EmailUIModel> viewModelProvider) {
        return new EmailViewModelProvider(repositoryProvider, preferencesProvider, viewModelProvider);
    }

    public static EmailComposeViewModel newInstance(EmailSuggestionUseCase emailSuggestionUseCase, AgentPreferences agentPreferences, EmailUIModel emailUIModel) {
        return new EmailComposeViewModel(emailSuggestionUseCase, agentPreferences, emailUIModel);
    }

    @Override
    public EmailComposeViewModel get() {
        // The arguments must stay in constructor order: use case, then preferences, then UI model.
        return newInstance(this.repositoryProvider.get(), this.preferencesProvider.get(), this.viewModelProvider.get());
    }
}

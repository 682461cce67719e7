/*
 * Creates an EmailComposeViewModel on each get() from three injected providers: the suggestion use
 * case, the agent preferences and an EmailUIModel. create wraps the providers. newInstance builds
 * the view model from values that are already resolved, and get resolves each provider in turn
 * before calling newInstance.
 */
package app.email;

import javax.inject.Provider;

import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.viewmodel.EmailUIModel;

public final class EmailViewModelProvider implements Provider<EmailComposeViewModel> {
    private final Provider<AgentPreferences> preferencesProvider;
    private final Provider<EmailSuggestionUseCase> repositoryProvider;
    private final Provider<EmailUIModel> viewModelProvider;

    /**
     * The parameter order is use case, preferences, then UI model, which differs from the order
     * the fields are declared in. Callers must follow the parameter order.
     */
    public EmailViewModelProvider(Provider<EmailSuggestionUseCase> repositoryProvider, Provider<AgentPreferences> preferencesProvider, Provider<EmailUIModel> viewModelProvider) {
        this.repositoryProvider = repositoryProvider;
        this.preferencesProvider = preferencesProvider;
        this.viewModelProvider = viewModelProvider;
    }

    public static EmailViewModelProvider create(Provider<EmailSuggestionUseCase> repositoryProvider, Provider<AgentPreferences> preferencesProvider, Provider<EmailUIModel> viewModelProvider) {
        return new EmailViewModelProvider(repositoryProvider, preferencesProvider, viewModelProvider);
    }

    public static EmailComposeViewModel newInstance(EmailSuggestionUseCase emailSuggestionUseCase, AgentPreferences agentPreferences, EmailUIModel emailUIModel) {
        return new EmailComposeViewModel(emailSuggestionUseCase, agentPreferences, emailUIModel);
    }

    @Override
    public EmailComposeViewModel get() {
        // Every call builds a new view model. Whether the three dependencies are shared between
        // view models depends on how their providers are scoped.
        return newInstance(this.repositoryProvider.get(), this.preferencesProvider.get(), this.viewModelProvider.get());
    }
}

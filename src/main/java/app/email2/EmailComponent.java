/*
 * Wires the email compose screen's objects by hand: Builder collects an EmailModule and
 * AppDependencies, build() returns an EmailInjector, and inject() gives an EmailComposeActivity a
 * ViewModelFactory. That factory's map has one entry, EmailComposeViewModel, whose provider chains
 * Retrofit through EmailApi, AgentApi, ConversationDetailApi and MessageRepository into an
 * EmailSuggestionUseCase. It then combines that with AgentPreferences and the module's
 * EmailUIModel. Providers are wired once in initialize(), and objects are built only when a
 * provider's get() runs.
 */
package app.email2;

import androidx.lifecycle.ViewModel;

import app.email.AgentApi;
import app.email.ComposeRepositoryProvider;
import app.email.EmailApi;
import app.email.EmailComposeActivityHelper;
import app.email.EmailComposeViewModel;
import app.email.EmailSuggestionUseCase;
import app.email.EmailViewModelProvider;
import app.inject.ConversationDetailApiFactory;
import app.inject.ConversationModule;
import app.inject.ConversationRepositoryFactory;

import com.freshchat.agent.android.activity.email.EmailComposeActivity;
import com.freshchat.agent.android.repository.ConversationDetailApi;
import com.freshchat.agent.android.repository.MessageRepository;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.viewmodel.EmailUIModel;
import com.google.common.collect.ImmutableMap;

import dagger.internal.Preconditions;

import deps.AppDependencies;

import factory.ViewModelFactory;

import javax.inject.Provider;

import retrofit2.Retrofit;

import java.util.Map;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmailComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private EmailModule emailModule;

    private ConversationModule networkModule;

    private AppDependencies appDependencies;

    private Builder() {
    }

    public EmailInjector build() {
      // Both emailModule and appDependencies must be set, or this throws IllegalStateException.
      // The Builder has no setter for networkModule, so a new ConversationModule is always created
      // here.
      Preconditions.checkBuilderRequirement(emailModule, EmailModule.class);
      if (networkModule == null) {
        this.networkModule = new ConversationModule();
      }
      Preconditions.checkBuilderRequirement(appDependencies, AppDependencies.class);
      return new EmailComponentImpl(emailModule, networkModule, appDependencies);
    }

    public Builder setAppDependencies(AppDependencies appDependencies) {
      // Rejecting null here makes the failure point at the setter call rather than at build().
      this.appDependencies = Preconditions.checkNotNull(appDependencies);
      return this;
    }

    public Builder setEmailModule(EmailModule emailModule) {
      this.emailModule = Preconditions.checkNotNull(emailModule);
      return this;
    }
  }

  private static final class EmailComponentImpl implements EmailInjector {
    private final EmailComponentImpl emailComponentImpl = this;

    private Provider<EmailApi> emailApiProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<AgentApi> emailRepositoryProvider;

    private Provider<ConversationDetailApi> emailRepositoryProvider2;

    private Provider<MessageRepository> emailViewModelFactoryProvider;

    private Provider<EmailSuggestionUseCase> emailApiProvider2;

    private Provider<AgentPreferences> utilsProvider;

    private Provider<EmailUIModel> viewModelProvider;

    private Provider<EmailComposeViewModel> viewModelFactoryProvider;

    private EmailComponentImpl(EmailModule emailModuleParam,
        ConversationModule networkModuleParam, AppDependencies appDependenciesParam) {

      initialize(emailModuleParam, networkModuleParam, appDependenciesParam);

    }

    private void initialize(final EmailModule emailModuleParam,
        final ConversationModule networkModuleParam, final AppDependencies appDependenciesParam) {
      // Order matters: each provider receives fields assigned on earlier lines, so moving a line
      // above its inputs would hand it a null.
      this.retrofitProvider = new RetrofitProvider(appDependenciesParam);
      this.emailApiProvider = EmailApiFactory.create(emailModuleParam, retrofitProvider);
      this.emailRepositoryProvider = EmailRepositoryFactory.create(emailModuleParam, emailApiProvider);
      // ConversationDetailApi shares retrofitProvider with EmailApi, so both APIs use whatever
      // Retrofit AppDependencies returns when get() runs.
      this.emailRepositoryProvider2 = ConversationDetailApiFactory.create(networkModuleParam, retrofitProvider);
      this.emailViewModelFactoryProvider = ConversationRepositoryFactory.create(networkModuleParam, emailRepositoryProvider2);
      this.emailApiProvider2 = ComposeRepositoryProvider.create(emailRepositoryProvider, emailViewModelFactoryProvider);
      this.utilsProvider = new UtilsProvider(appDependenciesParam);
      // Each get() of this provider returns the EmailUIModel stored in the EmailModule, the same
      // object given to its constructor.
      this.viewModelProvider = EmailViewModelFactory.create(emailModuleParam);
      this.viewModelFactoryProvider = EmailViewModelProvider.create(emailApiProvider2, utilsProvider, viewModelProvider);
    }

    private EmailComposeActivity injectEmailComposeActivity(EmailComposeActivity instance) {
      // A new ViewModelFactory is built on every inject call and set on the activity through
      // EmailComposeActivityHelper.
      EmailComposeActivityHelper.injectFactory(instance, viewModelFactory());
      return instance;
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
      // The raw cast is needed because Provider<EmailComposeViewModel> is not a
      // Provider<ViewModel> under Java generics. This map holds only this one key, so any other
      // ViewModel class has no entry.
      return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(EmailComposeViewModel.class, (Provider) viewModelFactoryProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    @Override
    public void inject(EmailComposeActivity target) {
      injectEmailComposeActivity(target);
    }

    /**
     * Adapts AppDependencies to Provider<Retrofit> so the factories can take it like any other
     * provider.
     */
    private static final class RetrofitProvider implements Provider<Retrofit> {
      private final AppDependencies appDependencies;

      RetrofitProvider(AppDependencies appDependenciesParam) {
        this.appDependencies = appDependenciesParam;
      }

      @Override
      public Retrofit get() {
        // getRetrofit() is read on each get(), not at build time. A null result throws
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(appDependencies.getRetrofit());
      }
    }

    /**
     * Adapts AppDependencies to Provider<AgentPreferences> for EmailViewModelProvider.
     */
    private static final class UtilsProvider implements Provider<AgentPreferences> {
      private final AppDependencies appDependencies;

      UtilsProvider(AppDependencies appDependenciesParam) {
        this.appDependencies = appDependenciesParam;
      }

      @Override
      public AgentPreferences get() {
        // getAgentPreferences() is read on each get(). A null result throws NullPointerException.
        return Preconditions.checkNotNullFromComponent(appDependencies.getAgentPreferences());
      }
    }
  }
}

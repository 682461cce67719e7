/*
 * Builds the object graph for the conversation list and detail screens. A Builder takes the
 * required AppDependencies, adds a default ConversationModule, and creates
 * ConversationComponentImpl, whose initialize links Providers in dependency order: small adapters
 * read app-level values from AppDependencies, module factories build the Retrofit APIs and
 * repositories, and two view-model factories combine them. Each injectList or injectDetail call
 * builds a new ViewModelFactory from a map keyed by view-model class and hands it to the
 * activity's binder. The adapters and module factories shown here keep no instance, so each get
 * walks back down its chain.
 */
package app.inject;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.freshchat.agent.android.activity.ConversationDetailActivity;
import com.freshchat.agent.android.activity.ConversationDetailActivityBinder;
import com.freshchat.agent.android.activity.ConversationListActivity;
import com.freshchat.agent.android.activity.ConversationListActivityBinder;
import com.freshchat.agent.android.freshdesk.TicketRepository;
import com.freshchat.agent.android.repository.ConversationDataSource;
import com.freshchat.agent.android.repository.ConversationDetailApi;
import com.freshchat.agent.android.repository.ConversationRepository;
import com.freshchat.agent.android.repository.MessageRepository;
import com.freshchat.agent.android.repository.MessageRepositoryFactory;
import com.freshchat.agent.android.repository.PermissionRepository;
import com.freshchat.agent.android.repository.ConversationDetailUseCase;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.viewmodel.CallRecordingViewModelFactory;
import com.freshchat.agent.android.viewmodel.ConversationDetailViewModel;
import com.freshchat.agent.android.viewmodel.ConversationListViewModel;
import com.freshchat.agent.android.viewmodel.ConversationViewModelFactory;
import com.google.common.collect.ImmutableMap;

import user.meta.UserMetaApi;
import user.meta.UserMetaRepository;
import user.meta.UserMetaService;
import user.meta.UserMetaServiceFactory;

import java.util.Map;

import retrofit2.Retrofit;

import factory.ViewModelFactory;

import deps.AppDependencies;

/**
 * Builds the injector that wires the conversation screens' dependencies.
 */
public final class ConversationComponent {
    /**
     * Each call gives a separate Builder; appDependencies must be set on it before build.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Has no setter, so it stays null until build puts a default module here.
         */
        private ConversationModule conversationModule;

        /**
         * The one required input; build throws if it is still null.
         */
        private AppDependencies appDependencies;

        private Builder() {
        }

        /**
         * build needs this first, because appDependencies is the only outside input. The value
         * goes through Preconditions.checkNotNull before it is stored.
         */
        public Builder appDependencies(AppDependencies appDependencies) {
            // A null argument throws here, at the setter, rather than later at build.
            this.appDependencies = Preconditions.checkNotNull(appDependencies);
            return this;
        }

        /**
         * conversationModule has no setter, so build always creates a default ConversationModule.
         * appDependencies is handed to Preconditions.checkBuilderRequirement with AppDependencies.class before the component is
         * made.
         */
        public ConversationInjector build() {
            // Callers cannot set the module, so this branch runs on the first build of a Builder;
            // a second build on the same Builder reuses that module.
            if (conversationModule == null) {
                this.conversationModule = new ConversationModule();
            }
            // Fails with an exception naming AppDependencies when the setter was never called.
            Preconditions.checkBuilderRequirement(appDependencies, AppDependencies.class);
            // Each build returns a new component with its own provider graph.
            return new ConversationComponentImpl(conversationModule, appDependencies);
        }
    }

    /**
     * Injects the view model factory into the conversation activities.
     */
    private static final class ConversationComponentImpl implements ConversationInjector {
        private final ConversationComponentImpl component = this;

        private Provider<Application> applicationProvider;

        /**
         * Made by MessageRepositoryFactory from conversationRepoProvider and yields
         * ConversationDetailUseCase.
         */
        private Provider<ConversationDetailUseCase> repositoryHolderProvider;

        /**
         * Yields MessageRepository, built by ConversationRepositoryFactory from the detail API.
         */
        private Provider<MessageRepository> conversationRepoProvider;

        private Provider<ConversationDetailApi> conversationDetailApiProvider;

        private Provider<Retrofit> retrofitProvider;

        private Provider<UserMetaRepository> userMetaRepositoryProvider;

        private Provider<UserMetaApi> userMetaApiProvider;

        private Provider<UserMetaService> userMetaStoreProvider;

        private Provider<ConversationRepository> conversationRepositoryProvider;

        private Provider<TicketRepository> ticketRepositoryProvider;

        private Provider<PermissionRepository> userRepositoryProvider;

        private Provider<ConversationDataSource> accountProvider;

        private Provider<AgentPreferences> preferencesProvider;

        /**
         * Provides ConversationDetailViewModel; viewModelMap registers it under
         * ConversationDetailViewModel.class.
         */
        private Provider<ConversationDetailViewModel> conversationListViewModel;

        /**
         * Provides ConversationListViewModel; viewModelMap registers it under
         * ConversationListViewModel.class.
         */
        private Provider<ConversationListViewModel> settingsViewModel;

        private ConversationComponentImpl(ConversationModule conversationModuleParam,
                                          AppDependencies appDependenciesParam) {
            // Every provider field is assigned before the constructor returns, so injection never
            // reads an unset field.
            initialize(conversationModuleParam, appDependenciesParam);
        }

        /**
         * Order matters: each create receives the current value of a field, so a provider must be
         * assigned before any factory that takes it, or that factory would hold null and throw on
         * its first get.
         */
        private void initialize(final ConversationModule conversationModuleParam,
                                final AppDependencies appDependenciesParam) {
            this.applicationProvider = new ApplicationProvider(appDependenciesParam);
            // Three module factories share applicationProvider, so each of them reads the
            // Application from AppDependencies on every get.
            this.conversationRepositoryProvider = ChatRepositoryFactory.create(conversationModuleParam, applicationProvider);
            this.ticketRepositoryProvider = TicketRepositoryFactory.create(conversationModuleParam, applicationProvider);
            this.userRepositoryProvider = UserRepositoryFactory.create(conversationModuleParam, applicationProvider);
            this.accountProvider = new AccountProvider(appDependenciesParam);
            // Must come before ConversationDetailApiFactory and UserMetaApiFactory below, which
            // both take this provider.
            this.retrofitProvider = new RetrofitProvider(appDependenciesParam);
            this.conversationDetailApiProvider = ConversationDetailApiFactory.create(conversationModuleParam, retrofitProvider);
            // The detail API feeds MessageRepository here, and that feeds
            // ConversationDetailUseCase through MessageRepositoryFactory.
            this.conversationRepoProvider = ConversationRepositoryFactory.create(conversationModuleParam, conversationDetailApiProvider);
            this.preferencesProvider = new PreferencesProvider(appDependenciesParam);
            this.repositoryHolderProvider = MessageRepositoryFactory.create(conversationRepoProvider);
            // User-meta chain: Retrofit to UserMetaApi, then UserMetaRepository, then
            // UserMetaService.
            this.userMetaApiProvider = UserMetaApiFactory.create(conversationModuleParam, retrofitProvider);
            this.userMetaRepositoryProvider = UserMetaRepositoryFactory.create(conversationModuleParam, userMetaApiProvider);
            this.userMetaStoreProvider = UserMetaServiceFactory.create(userMetaRepositoryProvider);
            // The detail view model draws on nine providers, all of which must already be assigned
            // at this point.
            this.conversationListViewModel = CallRecordingViewModelFactory.create(applicationProvider, conversationRepositoryProvider, ticketRepositoryProvider, userRepositoryProvider, accountProvider, conversationRepoProvider, preferencesProvider, repositoryHolderProvider, userMetaStoreProvider);
            // The list view model needs only the application, the conversation repository and the
            // data source.
            this.settingsViewModel = ConversationViewModelFactory.create(applicationProvider, conversationRepositoryProvider, accountProvider);
        }

        private ConversationDetailActivity injectDetail2(
                ConversationDetailActivity conversationDetailActivityParam) {
            // A fresh ViewModelFactory is built for this injection and passed to the activity
            // through ConversationDetailActivityBinder.setCallback.
            ConversationDetailActivityBinder.setCallback(conversationDetailActivityParam, getViewModelFactory());
            return conversationDetailActivityParam;
        }

        private ConversationListActivity injectList2(
                ConversationListActivity conversationListActivityParam) {
            // Same as the detail path, but through ConversationListActivityBinder, with its own
            // new factory.
            ConversationListActivityBinder.setCallback(conversationListActivityParam, getViewModelFactory());
            return conversationListActivityParam;
        }

        /**
         * The raw (Provider) casts are needed because Java generics are invariant. ImmutableMap.of
         * throws on duplicate keys or null values, so each view-model class may appear only once,
         * and this must not run before initialize.
         */
        private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap() {
            // A lookup for ConversationListViewModel.class gets settingsViewModel, and one for
            // ConversationDetailViewModel.class gets conversationListViewModel.
            return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(ConversationDetailViewModel.class, (Provider) conversationListViewModel, ConversationListViewModel.class, (Provider) settingsViewModel);
        }

        private ViewModelFactory getViewModelFactory() {
            // Rebuilt on every call, so the two activities never share one factory instance.
            return new ViewModelFactory(viewModelMap());
        }

        @Override
        public void injectList(ConversationListActivity target) {
            // The returned activity is dropped; the target is changed in place.
            injectList2(target);
        }

        @Override
        public void injectDetail(ConversationDetailActivity target) {
            injectDetail2(target);
        }

        /**
         * Reads appDependencies on every get and passes the result through Preconditions.checkNotNullFromComponent. No value is
         * cached.
         */
        private static final class ApplicationProvider implements Provider<Application> {
            private final AppDependencies appDependencies;

            ApplicationProvider(AppDependencies appDependencies) {
                this.appDependencies = appDependencies;
            }

            @Override
            public Application get() {
                return Preconditions.checkNotNullFromComponent(appDependencies.getApplication());
            }
        }

        /**
         * Same pattern as ApplicationProvider: each get asks AppDependencies again and throws if
         * it returns null.
         */
        private static final class RetrofitProvider implements Provider<Retrofit> {
            private final AppDependencies appDependencies;

            RetrofitProvider(AppDependencies appDependencies) {
                this.appDependencies = appDependencies;
            }

            @Override
            public Retrofit get() {
                return Preconditions.checkNotNullFromComponent(appDependencies.getRetrofit());
            }
        }

        /**
         * Yields the ConversationDataSource from AppDependencies, checked for null on every get.
         */
        private static final class AccountProvider implements Provider<ConversationDataSource> {
            private final AppDependencies appDependencies;

            AccountProvider(AppDependencies appDependencies) {
                this.appDependencies = appDependencies;
            }

            @Override
            public ConversationDataSource get() {
                return Preconditions.checkNotNullFromComponent(appDependencies.getConversationDataSource());
            }
        }

        /**
         * Yields AgentPreferences from AppDependencies, checked for null on every get.
         */
        private static final class PreferencesProvider implements Provider<AgentPreferences> {
            private final AppDependencies appDependencies;

            PreferencesProvider(AppDependencies appDependencies) {
                this.appDependencies = appDependencies;
            }

            @Override
            public AgentPreferences get() {
                return Preconditions.checkNotNullFromComponent(appDependencies.getAgentPreferences());
            }
        }
    }
}

/*
 * Provider that gives the module's TicketRepository for the Application returned by the wrapped
 * provider; get and the static helper both end in a null check that throws on a null result.
 */
package app.inject;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import com.freshchat.agent.android.freshdesk.TicketRepository;

/**
 * Supplies the {@link TicketRepository} from {@link ConversationModule}.
 */
public final class TicketRepositoryFactory implements Provider {
    private final ConversationModule module;

    /**
     * In ConversationComponent this reads the Application from AppDependencies on each get.
     */
    private final Provider<Application> provider;

    public TicketRepositoryFactory(ConversationModule module,
                                   Provider<Application> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public TicketRepository get() {
        // The Application is fetched anew on every call and nothing is kept, so reuse depends on
        // TicketRepository.getInstance.
        return provideTicketRepository(module, provider.get());
    }

    public static TicketRepositoryFactory create(ConversationModule module,
                                                 Provider<Application> provider) {
        // Only wraps the constructor; neither argument is checked here.
        return new TicketRepositoryFactory(module, provider);
    }

    /**
     * This static path is shared by get and by direct callers. The module's result passes through
     * Preconditions.checkNotNullFromProvides.
     */
    public static TicketRepository provideTicketRepository(
            ConversationModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideTicketRepository(application));
    }
}

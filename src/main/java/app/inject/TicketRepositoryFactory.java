package app.inject;

import android.app.Application;

import com.freshchat.agent.android.freshdesk.TicketRepository;

/**
 * Supplies the {@link TicketRepository} from {@link ConversationModule}.
 */
public final class TicketRepositoryFactory implements o7.a_2 {
    private final ConversationModule module;

    private final o7.a_2<Application> provider;

    public TicketRepositoryFactory(ConversationModule module,
                                   o7.a_2<Application> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Reads the Application from provider on each call. It returns whatever
     * TicketRepository.getInstance gives for that Application.
     */
    @Override
    public TicketRepository get() {
        return provideTicketRepository(module, provider.get());
    }

    public static TicketRepositoryFactory create(ConversationModule module,
                                                 o7.a_2<Application> provider) {
        return new TicketRepositoryFactory(module, provider);
    }

    /**
     * This static path is shared by get and by direct callers. The module's result passes through
     * z6.b_2.e.
     */
    public static TicketRepository provideTicketRepository(
            ConversationModule instance, Application application) {
        return z6.b_2.e(instance.provideTicketRepository(application));
    }
}

package app.inject;

import android.app.Application;

import com.freshchat.agent.android.repository.ConversationRepository;

/**
 * Supplies the {@link ConversationRepository} from {@link ConversationModule}.
 */
public final class ChatRepositoryFactory implements o7.a_2 {
    private final ConversationModule module;

    private final o7.a_2<Application> provider;

    public ChatRepositoryFactory(ConversationModule module,
                                 o7.a_2<Application> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Reads the Application from provider on each call. It returns whatever
     * ConversationRepository.getInstance gives for that Application.
     */
    @Override
    public ConversationRepository get() {
        return provideChatRepository(module, provider.get());
    }

    public static ChatRepositoryFactory create(ConversationModule module,
                                               o7.a_2<Application> provider) {
        return new ChatRepositoryFactory(module, provider);
    }

    /**
     * This static path is shared by get and by direct callers. The module's result passes through
     * z6.b_2.e.
     */
    public static ConversationRepository provideChatRepository(
            ConversationModule instance, Application application) {
        return z6.b_2.e(instance.provideChatRepository(application));
    }
}

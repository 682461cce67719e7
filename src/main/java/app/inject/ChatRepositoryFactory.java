/*
 * Provider that gives the module's ConversationRepository for whatever Application the wrapped
 * provider returns; get and the static helper both end in a null check that throws on a null
 * result.
 */
package app.inject;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.app.Application;

import com.freshchat.agent.android.repository.ConversationRepository;

/**
 * Supplies the {@link ConversationRepository} from {@link ConversationModule}.
 */
public final class ChatRepositoryFactory implements Provider {
    private final ConversationModule module;

    /**
     * In ConversationComponent this reads the Application from AppDependencies on each get.
     */
    private final Provider<Application> provider;

    public ChatRepositoryFactory(ConversationModule module,
                                 Provider<Application> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public ConversationRepository get() {
        // The Application is fetched anew on every call and nothing is kept; the class implements
        // raw Provider, so get may declare ConversationRepository as its return type.
        return provideChatRepository(module, provider.get());
    }

    public static ChatRepositoryFactory create(ConversationModule module,
                                               Provider<Application> provider) {
        // Only wraps the constructor; neither argument is checked here.
        return new ChatRepositoryFactory(module, provider);
    }

    /**
     * This static path is shared by get and by direct callers. The module's result passes through
     * Preconditions.checkNotNullFromProvides.
     */
    public static ConversationRepository provideChatRepository(
            ConversationModule instance, Application application) {
        return Preconditions.checkNotNullFromProvides(instance.provideChatRepository(application));
    }
}

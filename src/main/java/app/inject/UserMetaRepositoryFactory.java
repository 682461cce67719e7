/*
 * Provider of UserMetaRepository: get pulls a UserMetaApi from the wrapped provider and passes it,
 * with the module, to the static helper, which builds a new repository and throws if the result is
 * null.
 */
package app.inject;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import user.meta.UserMetaApi;
import user.meta.UserMetaRepository;

/**
 * Supplies the {@link UserMetaRepository} from {@link ConversationModule}.
 */
public final class UserMetaRepositoryFactory implements Provider {
    private final ConversationModule module;

    /**
     * In ConversationComponent this is UserMetaApiFactory, so each get also creates a new API
     * proxy.
     */
    private final Provider<UserMetaApi> provider;

    public UserMetaRepositoryFactory(ConversationModule module,
                                     Provider<UserMetaApi> provider) {
        this.module = module;
        this.provider = provider;
    }

    @Override
    public UserMetaRepository get() {
        // Nothing is kept between calls, so every get returns a new repository.
        return provideUserMetaRepository(module, provider.get());
    }

    public static UserMetaRepositoryFactory create(ConversationModule module,
                                                   Provider<UserMetaApi> provider) {
        // Only wraps the constructor; neither argument is checked here.
        return new UserMetaRepositoryFactory(module, provider);
    }

    /**
     * This static path is used by get and by direct callers. The result passes through Preconditions.checkNotNullFromProvides.
     */
    public static UserMetaRepository provideUserMetaRepository(
            ConversationModule instance, UserMetaApi userMetaApi) {
        return Preconditions.checkNotNullFromProvides(instance.provideUserMetaRepository(userMetaApi));
    }
}

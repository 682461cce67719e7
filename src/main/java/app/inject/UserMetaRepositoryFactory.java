package app.inject;

import user.meta.UserMetaApi;
import user.meta.UserMetaRepository;

/**
 * Supplies the {@link UserMetaRepository} from {@link ConversationModule}.
 */
public final class UserMetaRepositoryFactory implements o7.a_2 {
    private final ConversationModule module;

    private final o7.a_2<UserMetaApi> provider;

    public UserMetaRepositoryFactory(ConversationModule module,
                                     o7.a_2<UserMetaApi> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Each get takes a UserMetaApi from provider and yields a new UserMetaRepositoryImpl, because
     * the module never reuses one.
     */
    @Override
    public UserMetaRepository get() {
        return provideUserMetaRepository(module, provider.get());
    }

    public static UserMetaRepositoryFactory create(ConversationModule module,
                                                   o7.a_2<UserMetaApi> provider) {
        return new UserMetaRepositoryFactory(module, provider);
    }

    /**
     * This static path is used by get and by direct callers. The result passes through z6.b_2.e.
     */
    public static UserMetaRepository provideUserMetaRepository(
            ConversationModule instance, UserMetaApi userMetaApi) {
        return z6.b_2.e(instance.provideUserMetaRepository(userMetaApi));
    }
}

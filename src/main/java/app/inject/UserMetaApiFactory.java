package app.inject;

import u8.u_2;

import user.meta.UserMetaApi;

/**
 * Supplies the {@link UserMetaApi} from {@link ConversationModule}.
 */
public final class UserMetaApiFactory implements o7.a_2 {
    private final ConversationModule module;

    private final o7.a_2<u_2> provider;

    public UserMetaApiFactory(ConversationModule module, o7.a_2<u_2> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Each get reads retrofit from provider and reruns the module's retrofit.b lookup.
     */
    @Override
    public UserMetaApi get() {
        return provideUserMetaApi(module, provider.get());
    }

    public static UserMetaApiFactory create(ConversationModule module,
                                            o7.a_2<u_2> provider) {
        return new UserMetaApiFactory(module, provider);
    }

    /**
     * This static path is used by get and by direct callers. The result passes through z6.b_2.e.
     */
    public static UserMetaApi provideUserMetaApi(ConversationModule instance, u_2 retrofit) {
        return z6.b_2.e(instance.provideUserMetaApi(retrofit));
    }
}

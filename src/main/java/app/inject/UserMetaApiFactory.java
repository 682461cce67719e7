package app.inject;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import user.meta.UserMetaApi;

/**
 * Supplies the {@link UserMetaApi} from {@link ConversationModule}.
 */
public final class UserMetaApiFactory implements Provider {
    private final ConversationModule module;

    private final Provider<Retrofit> provider;

    public UserMetaApiFactory(ConversationModule module, Provider<Retrofit> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Each get reads retrofit from provider and reruns the module's retrofit.create lookup.
     */
    @Override
    public UserMetaApi get() {
        return provideUserMetaApi(module, provider.get());
    }

    public static UserMetaApiFactory create(ConversationModule module,
                                            Provider<Retrofit> provider) {
        return new UserMetaApiFactory(module, provider);
    }

    /**
     * This static path is used by get and by direct callers. The result passes through Preconditions.checkNotNullFromProvides.
     */
    public static UserMetaApi provideUserMetaApi(ConversationModule instance, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(instance.provideUserMetaApi(retrofit));
    }
}

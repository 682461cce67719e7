package app.inject;

import android.app.Application;

import com.freshchat.agent.android.repository.PermissionRepository;

/**
 * Supplies the {@link PermissionRepository} from {@link ConversationModule}.
 */
public final class UserRepositoryFactory implements o7.a_2 {
    private final ConversationModule module;

    private final o7.a_2<Application> provider;

    public UserRepositoryFactory(ConversationModule module, o7.a_2<Application> provider) {
        this.module = module;
        this.provider = provider;
    }

    /**
     * Yields a PermissionRepository from PermissionRepository.getInstance. The Application is read
     * from provider on every call.
     */
    @Override
    public PermissionRepository get() {
        return provideUserRepository(module, provider.get());
    }

    public static UserRepositoryFactory create(ConversationModule module,
                                               o7.a_2<Application> provider) {
        return new UserRepositoryFactory(module, provider);
    }

    /**
     * This static path is shared by get and by direct callers. The module's result passes through
     * z6.b_2.e.
     */
    public static PermissionRepository provideUserRepository(
            ConversationModule instance, Application application) {
        return z6.b_2.e(instance.provideUserRepository(application));
    }
}

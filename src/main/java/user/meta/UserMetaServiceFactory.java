/*
 * A Provider that builds a UserMetaService from a repository taken from another provider. Each get
 * call asks that provider for a repository and constructs a new service. createService does the
 * same for a repository the caller already has.
 */
package user.meta;

import javax.inject.Provider;

public final class UserMetaServiceFactory implements Provider<UserMetaService> {

    private final Provider<UserMetaRepository> repositoryProvider;

    public UserMetaServiceFactory(Provider<UserMetaRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static UserMetaServiceFactory create(Provider<UserMetaRepository> repositoryProvider) {
        return new UserMetaServiceFactory(repositoryProvider);
    }

    public static UserMetaService createService(UserMetaRepository repository) {
        return new UserMetaService(repository);
    }

    @Override
    public UserMetaService get() {
        UserMetaRepository repository = repositoryProvider.get();
        return createService(repository);
    }
}

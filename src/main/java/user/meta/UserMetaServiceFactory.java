package user.meta;

import o7.a_2;

public final class UserMetaServiceFactory implements a_2 {

    private final a_2<UserMetaRepository> repositoryProvider;

    public UserMetaServiceFactory(a_2<UserMetaRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static UserMetaServiceFactory createFactory(a_2<UserMetaRepository> repositoryProvider) {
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

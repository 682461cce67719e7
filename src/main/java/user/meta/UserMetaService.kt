package user.meta;

import B7.o_2;

import com.freshchat.agent.android.model.User;

public class UserMetaService {
    private final UserMetaRepository repository;

    public UserMetaService(UserMetaRepository userMetaRepository) {
        o_2.g(userMetaRepository, "userMetaRepository");
        this.repository = userMetaRepository;
    }

    public final Object fetchUser(String userId, s7.d_2<? super User> result) {
        return repository.fetchUser(userId, result);
    }
}

package user.meta;

import B7.o_2;

import com.freshchat.agent.android.model.User;

public final class UserMetaRepositoryImpl implements UserMetaRepository {

    private final UserMetaApi api;

    public UserMetaRepositoryImpl(UserMetaApi userMetaApi) {
        o_2.g(userMetaApi, "userMetaApi");
        api = userMetaApi;
    }

    @Override
    public Object fetchUser(String userId, s7.d_2<? super User> success) {
        return api.fetchUser(userId, success);
    }
}

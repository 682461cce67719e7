/*
 * A repository that forwards user lookups to the API unchanged. It passes the caller's
 * continuation through, so the API call completes it.
 */
package user.meta;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.model.User;

public final class UserMetaRepositoryImpl implements UserMetaRepository {

    private final UserMetaApi api;

    public UserMetaRepositoryImpl(UserMetaApi userMetaApi) {
        // Fails at construction if the API is null.
        Intrinsics.checkNotNullParameter(userMetaApi, "userMetaApi");
        api = userMetaApi;
    }

    @Override
    public Object fetchUser(String userId, Continuation<? super User> success) {
        return api.fetchUser(userId, success);
    }
}

package user.meta;

import com.freshchat.agent.android.model.User;

public interface UserMetaRepository {

    Object fetchUser(String userId, s7.d_2<? super User> success);
}

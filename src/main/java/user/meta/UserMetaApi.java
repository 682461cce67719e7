package user.meta;

import com.freshchat.agent.android.model.User;

import w8.f_2;
import w8.t_2;

public interface UserMetaApi {

    @f_2("/app/public/usermeta")
    Object fetchUser(@t_2("userid") String userId, s7.d_2<? super User> success);

}

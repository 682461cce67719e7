/*
 * A Retrofit GET endpoint that fetches a User, sending the id as the userid query parameter.
 */
package user.meta;

import com.freshchat.agent.android.model.User;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserMetaApi {

    @GET("/app/public/usermeta")
    Object fetchUser(@Query("userid") String userId, Continuation<? super User> success);

}

/*
 * Declares one login-meta request; its path has no leading slash, so it resolves relative to the
 * base URL's path.
 */
package app.hotline.network;

import androidx.lifecycle.LiveData;

import com.freshchat.agent.android.reqres.model.LoginMetaResponse;

import retrofit2.http.GET;

public interface LoginMetaApi {
    @GET("app/v4/login/mobile/meta")
    LiveData<ApiResponse<LoginMetaResponse>> getLoginMeta();
}

/*
 * Retrofit service that fetches one user's metadata by id from the public usermeta endpoint, as
 * LiveData.
 */
package com.freshchat.agent.android.repository;

import androidx.lifecycle.LiveData;

import app.hotline.network.ApiResponse;

import com.freshchat.agent.android.model.User;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserMetaService {

    @GET("/app/public/usermeta")
    LiveData<ApiResponse<User>> fetchUserMeta(@Query("userid") String uid);
}

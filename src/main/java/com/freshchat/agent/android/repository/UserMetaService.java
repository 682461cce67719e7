package com.freshchat.agent.android.repository;

import androidx.lifecycle.LiveData;

import app.hotline.network.ApiResponse;

import com.freshchat.agent.android.model.User;

import w8.t_2;

/**
 * Fetches meta data for the user with the given uid from /app/public/usermeta.
 */
public interface UserMetaService {

    @w8.f_2("/app/public/usermeta")
    LiveData<ApiResponse<User>> fetchUserMeta(@t_2("userid") String uid);
}

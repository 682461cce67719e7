/*
 * Loads a user by id over the network and hands it out as LiveData of a Resource, from one shared
 * repository. getInstance builds that repository lazily, and clearCache drops it so the next call
 * builds another. Each getUserById call makes its own NetworkBoundResource, whose in-memory
 * cachedUser stands in for a database: loadFromDb wraps it, shouldFetch asks for the network while
 * it is null, and saveCallResult keeps the fetched user.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;

import com.freshchat.agent.android.model.User;

public class UserRepository extends BaseRepository {

    /**
     * volatile lets threads that skip the lock see a fully built instance.
     */
    private static volatile UserRepository instance;
    private UserMetaService userService;

    public UserRepository(Context context) {
        super(context);
    }

    public static UserRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (UserRepository.class) {
                // Checked again under the lock so two threads that both saw null do not each
                // construct one.
                if (instance == null) {
                    instance = new UserRepository(context);
                }
            }
        }
        return instance;
    }

    private UserMetaService getUserService() {
        if (userService == null) {
          userService = getDefaultApi().create(UserMetaService.class);
        }
        return userService;
    }

    @Override
    public boolean clearCache() {
        // Only the static reference is cleared; code already holding the old instance keeps using
        // it.
        instance = null;
        return true;
    }

    public LiveData<Resource<User>> getUserById( final String userId) {
        return new NetworkBoundResource<User, User>(AppExecutors.getInstance()) {

            // The user is only held in memory; nothing is persisted.
            private User cachedUser = null;

            @Override
            protected void saveCallResult(User item) {
                cachedUser = item;
            }

            @Override
            protected boolean shouldFetch(User data) {
                return data == null;
            }

            @Override
            protected LiveData<User> loadFromDb() {
                MutableLiveData<User> userLiveData = new MutableLiveData<>();
                userLiveData.setValue(cachedUser);
                return userLiveData;
            }

            @Override
            protected LiveData<ApiResponse<User>> createCall() {
                return getUserService().fetchUserMeta(userId);
            }

            @Override
            protected void onFetchFailed() {
                // NetworkBoundResource calls this only for an unauthorised response.
                notifyUnauthorised();
            }
        }.getResult();
    }
}

/*
 * Fetches file metadata and the quick access file for the user id the base repository provides.
 * File metadata goes through a plain enqueued call whose callback the caller supplies. Quick
 * access goes through a NetworkBoundResource that stores the result in the QuickAccessManager
 * singleton and skips the network once that singleton holds a value. getInstance and clearCache
 * manage a lazily created singleton.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.ApiCallback;
import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;

import com.freshchat.agent.android.model.FileMeta;
import com.freshchat.agent.android.model.QuickAccess;
import com.freshchat.agent.android.reqres.model.QuickAccessResponse;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.helper.QuickAccessManager;

import retrofit2.Call;

public class FileRepository extends BaseRepository {
    private static volatile FileRepository instance;

    private FileRepository(Context context) {
        super(context);
    }

    /**
     * Double-checked creation on the volatile field. The context is used only when the instance is
     * first built.
     */
    public static FileRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (FileRepository.class) {
                if (instance == null) {
                    instance = new FileRepository(context);
                }
            }
        }

        return instance;
    }

    /**
     * Resets the singleton so the next getInstance builds a new one.
     */
    @Override
    public boolean clearCache() {
        instance = null;

        return true;
    }

    /**
     * Checks its inputs before calling the API. A null listener is only logged and yields null
     * with no callback. A blank hash is logged and reported to the listener through onError with a
     * null call. Otherwise the download request for the host URL is enqueued and the call is
     * returned, so callers must handle a null return.
     */
    public Call fetchFileMeta(String fileHash, ApiCallback<FileMeta> responseListener, Boolean isIncremental) {
        if (responseListener == null) {
            Bundle data = new Bundle();
            data.putString("errorMessage", "responseListener is not available");
            CrashReporter.logMessage(ErrorMessageCode.ERROR_IN_FILE_META_FETCH_ILLEGAL_PARAMS + " " + data);
            return null;
        }

        if (StringUtils.isBlank(fileHash)) {
            Bundle data = new Bundle();
            data.putString("errorMessage", "fileHash is not available");
            CrashReporter.logMessage(ErrorMessageCode.ERROR_IN_FILE_META_FETCH_ILLEGAL_PARAMS + " " + data);
            responseListener.onError(null, new Throwable());
            return null;
        }

        Call<FileMeta> call = getApi().downloadFile(getHostUrl(), fileHash, isIncremental);
        call.enqueue(responseListener);
        return call;
    }

    /**
     * Data is read from QuickAccessManager and fetched only when it has none. loadFromDb emits
     * nothing until isQuickAccessSet is true, and a null response item leaves the manager
     * unchanged.
     */
    public LiveData<Resource<QuickAccess>> fetchQuickAccess() {
        return new NetworkBoundResource<QuickAccess, QuickAccessResponse>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(@NonNull QuickAccessResponse item) {
                if (item != null)
                    QuickAccessManager.getInstance().setQuickAccess(item.getQuickAccess());
            }

            @Override
            protected boolean shouldFetch(@Nullable QuickAccess data) {
                return data == null;
            }

            @NonNull
            @Override
            protected LiveData<QuickAccess> loadFromDb() {
                final MutableLiveData<QuickAccess> intermediateLiveData = new MutableLiveData<>();

                if (QuickAccessManager.getInstance().isQuickAccessSet()) {
                    intermediateLiveData.setValue(QuickAccessManager.getInstance().getQuickAccess());
                }

                return intermediateLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<QuickAccessResponse>> createCall() {
                return getApi().getQuickAccessFile(getUserId());
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }
}

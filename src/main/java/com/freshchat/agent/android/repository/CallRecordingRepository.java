/*
 * Loads call recording metadata by recording id through a singleton repository.
 * fetchCallRecordingMeta returns a NetworkBoundResource whose only cache is a field inside that
 * resource, so every call starts empty and always fetches. loadFromDb emits a value only after a
 * non-null response has been saved, and a failed fetch broadcasts the unauthorised action.
 */
package com.freshchat.agent.android.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.ApiResponse;
import app.hotline.network.AppExecutors;
import app.hotline.network.NetworkBoundResource;
import app.hotline.network.Resource;

import com.freshchat.agent.android.model.CallRecordingMeta;

public class CallRecordingRepository extends BaseRepository {

    /**
     * Volatile for the double-checked locking in getInstance; clearCache sets it back to null.
     */
    private static volatile CallRecordingRepository instance;

    private CallRecordingRepository(Context context) {
        super(context);
    }

    public static CallRecordingRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CallRecordingRepository.class) {
                if (instance == null) {
                    instance = new CallRecordingRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returning true lets BaseRepository.clearInstances drop this object; the next getInstance
     * then builds a new one, which registers itself again.
     */
    @Override
    protected boolean clearCache() {
        instance = null;
        return true;
    }

    public LiveData<Resource<CallRecordingMeta>> fetchCallRecordingMeta(String recordingId) {
        return new NetworkBoundResource<CallRecordingMeta, CallRecordingMeta>(AppExecutors.getInstance()) {
            private CallRecordingMeta callRecordingMeta = null;

            @Override
            protected boolean shouldFetch(CallRecordingMeta data) {
                return true;
            }

            @Override
            protected LiveData<CallRecordingMeta> loadFromDb() {
                MutableLiveData<CallRecordingMeta> data = new MutableLiveData<>();
                if (callRecordingMeta != null) {
                    data.setValue(callRecordingMeta);
                }
                return data;
            }

            @Override
            protected void saveCallResult(CallRecordingMeta resp) {
                // A null response leaves the field unset, so loadFromDb still emits no value.
                if (resp != null) {
                    callRecordingMeta = resp;
                }
            }

            @Override
            protected LiveData<ApiResponse<CallRecordingMeta>> createCall() {
                return getApi().getCallRecording(recordingId);
            }

            @Override
            protected void onFetchFailed() {
                notifyUnauthorised();
            }
        }.getResult();
    }
}

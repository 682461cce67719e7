package com.freshchat.agent.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import androidx.lifecycle.LiveData;

import app.hotline.network.AppExecutors;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallState;

/**
 * Singleton. The result LiveData is shared by all callers, so every query updates every observer.
 */
public class InAppUpdateManager {
    private static InAppUpdateManager instance;
    private final e5.b_2 appUpdateManager;
    private final androidx.lifecycle.x_2<AppUpdateResult> updateInfoLiveData = new androidx.lifecycle.x_2<>();
    private final androidx.lifecycle.x_2<Boolean> installStateLiveData = new androidx.lifecycle.x_2<>();

    /**
     * The listener is registered once and never removed, so it lives as long as the singleton. The
     * install state becomes true only when the status equals 11, and false for every other status.
     */
    private InAppUpdateManager(Context context) {
        appUpdateManager = e5.c_2.a(context);

        h5.b_2 listener = new h5.b_2() {
            @Override
            public void a(InstallState state) {
                if (state.c() == 11) {
                    installStateLiveData.o(true);
                } else {
                    installStateLiveData.o(false);
                }
            }
        };
        appUpdateManager.b(listener);
    }

    public static InAppUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InAppUpdateManager.class) {
                if (instance == null) {
                    instance = new InAppUpdateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * True only for a successful result where the install-ready check passes and the downloaded
     * check fails. Null or unsuccessful results give false.
     */
    public boolean isUpdateAvailable(AppUpdateResult result) {
        if (result == null) {
            return false;
        }
        if (!result.isSuccessful()) {
            return false;
        }
        return !result.isDownloaded() && result.isInstallReady();
    }

    public void completeUpdate() {
        appUpdateManager.c();
    }

    /**
     * Always returns the same LiveData instance. The earlier value stays visible until the new
     * query's callback replaces it.
     */
    public LiveData<AppUpdateResult> getUpdateInfo(boolean useCached) {
        // Returns the cached result if one is already present
        if (useCached && updateInfoLiveData.f() != null) {
            return updateInfoLiveData;
        }
        Task<e5.a_2> appUpdateInfoTask = appUpdateManager.d();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<e5.a_2>() {
            @Override
            public void onSuccess(e5.a_2 appUpdateInfo) {
                // The result is posted on the main thread, so observers always receive it there.
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        updateInfoLiveData.o(new AppUpdateResult(true, appUpdateInfo));
                    }
                });
            }
        });

        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A failure is cached like a success, so a later call with useCached
                        // returns this failure instead of querying again.
                        updateInfoLiveData.o(new AppUpdateResult(false, null));
                    }
                });
            }
        });
        return updateInfoLiveData;
    }

    public LiveData<Boolean> getInstallStateLiveData() {
        return installStateLiveData;
    }

    /**
     * Does nothing unless the latest cached result is successful, so getUpdateInfo has to have
     * completed first. immediate is passed on as 1, otherwise 0.
     */
    public void startUpdate(Activity activity, boolean immediate, int requestCode) throws IntentSender.SendIntentException {
        AppUpdateResult appUpdateResult = updateInfoLiveData.f();
        if (appUpdateResult != null && appUpdateResult.isSuccessful()) {
            appUpdateManager.a(
                    appUpdateResult.getAppUpdateInfo(),
                    immediate ? 1 : 0,
                    activity,
                    requestCode);
        }
    }

    public class AppUpdateResult {
        private final e5.a_2 appUpdateInfo;
        private final boolean successful;

        private AppUpdateResult(boolean successful, e5.a_2 appUpdateInfo) {
            // A result with a null info counts as unsuccessful even when true is passed.
            this.successful = successful && appUpdateInfo != null;
            this.appUpdateInfo = appUpdateInfo;
        }

        /**
         * Returns -1 when there is no update info.
         */
        public int getAvailableVersionCode() {
            if (appUpdateInfo == null) {
                return -1;
            }
            return appUpdateInfo.a();
        }

        public e5.a_2 getAppUpdateInfo() {
            return appUpdateInfo;
        }

        public boolean isImmediateUpdateAllowed() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.c(0);
        }

        public boolean isFlexibleUpdateAllowed() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.c(1);
        }

        public boolean isDownloaded() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.e() == 3;
        }

        public boolean isSuccessful() {
            return successful;
        }

        public boolean isDownloading() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.e() == 2;
        }

        public boolean isInstallReady() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.b() == 11;
        }
    }
}

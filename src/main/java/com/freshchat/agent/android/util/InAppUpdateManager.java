/*
 * Wraps the Play in-app update API in a singleton that exposes two LiveData streams. One holds the
 * latest update query result; the other says whether the install status reported to the registered
 * listener equals 11. getUpdateInfo queries the store and fills the first stream on the main
 * thread, and startUpdate then reads that stored value, so it only acts after a successful query.
 * isUpdateAvailable and the AppUpdateResult getters interpret the stored result, returning false
 * or -1 when no info is held.
 */
package com.freshchat.agent.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hotline.network.AppExecutors;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateManager {
    private static InAppUpdateManager instance;
    private final AppUpdateManager appUpdateManager;
    private final MutableLiveData<AppUpdateResult> updateInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> installStateLiveData = new MutableLiveData<>();

    private InAppUpdateManager(Context context) {
        appUpdateManager = AppUpdateManagerFactory.create(context);

        // Registered once, in the constructor; each state change overwrites the stream, which is
        // true only for status 11, the value isInstallReady also checks.
        InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == 11) {
                    installStateLiveData.setValue(true);
                } else {
                    installStateLiveData.setValue(false);
                }
            }
        };
        appUpdateManager.registerListener(listener);
    }

    /**
     * Only the first caller's context reaches AppUpdateManagerFactory; later contexts are ignored.
     */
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
     * True only for a successful result whose availability is not 3 and whose install status is
     * 11; a null or failed result, or one without info, gives false.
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
        appUpdateManager.completeUpdate();
    }

    /**
     * Always returns the same LiveData object. With useCached and a stored value no query is made;
     * otherwise a new query starts, and observers keep seeing the old value until a listener sets
     * the new one.
     */
    public LiveData<AppUpdateResult> getUpdateInfo(boolean useCached) {
        // Returns the cached result if one is already present
        if (useCached && updateInfoLiveData.getValue() != null) {
            return updateInfoLiveData;
        }
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The value is set through the main-thread executor because LiveData.setValue must
                // be called on the main thread.
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        updateInfoLiveData.setValue(new AppUpdateResult(true, appUpdateInfo));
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
                        // A failure stores an unsuccessful result with no info, so startUpdate
                        // does nothing and every getter returns false or -1 until a later query
                        // succeeds.
                        updateInfoLiveData.setValue(new AppUpdateResult(false, null));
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
     * Uses the last stored result, not a fresh query, and returns silently when there is none or
     * it failed. The update type passed is 1 when immediate and 0 otherwise, the same values
     * isImmediateUpdateAllowed and isFlexibleUpdateAllowed test.
     */
    public void startUpdate(Activity activity, boolean immediate, int requestCode) throws IntentSender.SendIntentException {
        AppUpdateResult appUpdateResult = updateInfoLiveData.getValue();
        if (appUpdateResult != null && appUpdateResult.isSuccessful()) {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateResult.getAppUpdateInfo(),
                    immediate ? 1 : 0,
                    activity,
                    requestCode);
        }
    }

    /**
     * Inner class with a private constructor, so only the manager creates instances; each one
     * pairs the query outcome with the returned info.
     */
    public class AppUpdateResult {
        private final AppUpdateInfo appUpdateInfo;
        private final boolean successful;

        private AppUpdateResult(boolean successful, AppUpdateInfo appUpdateInfo) {
            // Success also requires non-null info, so when isSuccessful is true, getAppUpdateInfo
            // is not null.
            this.successful = successful && appUpdateInfo != null;
            this.appUpdateInfo = appUpdateInfo;
        }

        /**
         * -1 signals that no info was received.
         */
        public int getAvailableVersionCode() {
            if (appUpdateInfo == null) {
                return -1;
            }
            return appUpdateInfo.availableVersionCode();
        }

        public AppUpdateInfo getAppUpdateInfo() {
            return appUpdateInfo;
        }

        public boolean isImmediateUpdateAllowed() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.isUpdateTypeAllowed(1);
        }

        public boolean isFlexibleUpdateAllowed() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.isUpdateTypeAllowed(0);
        }

        /**
         * Compares the availability value with 3; it does not read the install status, which
         * isInstallReady checks.
         */
        public boolean isDownloaded() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.updateAvailability() == 3;
        }

        public boolean isSuccessful() {
            return successful;
        }

        public boolean isDownloading() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.updateAvailability() == 2;
        }

        /**
         * The store offers a newer version.
         */
        public boolean isUpdateAvailable() {
            return appUpdateInfo != null && appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
        }

        /**
         * An immediate update was started earlier and has not finished: it is to be resumed.
         */
        public boolean isImmediateUpdatePending() {
            return appUpdateInfo != null
                    && appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
        }

        /**
         * A flexible update is being downloaded or installed.
         */
        public boolean isUpdateInProgress() {
            if (appUpdateInfo == null) {
                return false;
            }
            int status = appUpdateInfo.installStatus();
            return status == InstallStatus.PENDING || status == InstallStatus.DOWNLOADING || status == InstallStatus.INSTALLING;
        }

        public boolean isInstallReady() {
            if (appUpdateInfo == null) {
                return false;
            }
            return appUpdateInfo.installStatus() == 11;
        }
    }
}

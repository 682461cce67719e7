/*
 * Watches the DataLoader load state while the TimeoutObserver base counts down the time given to
 * the constructor. Whichever comes first, LOADED or the timeout, decides the value posted to the
 * result LiveData that observeInitResult returned.
 */
package com.freshchat.agent.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.helper.DataLoader;

import app.hotline.network.AppExecutors;
import observer.TimeoutObserver;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the initial data load; shows a timeout alert if it does not finish in time.
 */
class TokenFetchTimeoutTask extends TimeoutObserver<DataLoader.LoadState> {

    final LoginViewModel viewModel;

    final LiveData data;

    final MutableLiveData result;

    TokenFetchTimeoutTask(LoginViewModel viewModel, long time, TimeUnit unit, LiveData data, MutableLiveData result) {
        super(time, unit);

        this.viewModel = viewModel;
        this.data = data;
        this.result = result;
    }

    @Override
    public void onTimeout() {
        // The observer is detached before reporting, so later load states cannot post a second
        // result after the alert.
        LiveDataUtils.removeObserverSafely(data, this);
        final HashMap<String, String> keys = new HashMap<>();
        keys.put("Cause", "InitDataFetchTimeOut");
        CrashReporter.recordExceptionWithKeys(new Exception("InitDataFetchTimeOutException"), keys);
        // LiveData setValue must run on the main thread, so the alert is handed to the main-thread
        // executor rather than set here.
        AppExecutors.getInstance().getMainThread().execute(new TimeoutAlertRunnable(this));
    }

    @Override
    public void onChanged(DataLoader.LoadState loadState) {
        // Null states are ignored, and states other than LOADED keep waiting for the timeout.
        if (loadState == null) {
            return;
        }

        if (loadState == DataLoader.LoadState.LOADED) {
            // Cancelling stops the pending timeout; the observer itself is removed later by
            // NotificationSettingsRunnable on the main thread.
            cancelTimeout();
            AppExecutors.getInstance().getMainThread().execute(new NotificationSettingsRunnable(this));
        }
    }
}

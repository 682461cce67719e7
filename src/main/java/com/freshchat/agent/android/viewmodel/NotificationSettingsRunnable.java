/*
 * Runs on the main thread once loading finishes: detaches the task's observer from the load
 * LiveData, then sets CHECK_NOTIFICATION_SETTINGS on the task's result.
 */
package com.freshchat.agent.android.viewmodel;

import com.freshchat.agent.android.util.LiveDataUtils;

class NotificationSettingsRunnable implements Runnable {

    final TokenFetchTimeoutTask task;

    NotificationSettingsRunnable(TokenFetchTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        LiveDataUtils.removeObserverSafely(task.data, task.getObserver());
        task.result.setValue(LoginViewModel.DeeplinkResult.CHECK_NOTIFICATION_SETTINGS);
    }
}

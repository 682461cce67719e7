/*
 * Posted to the main thread by TokenFetchTimeoutTask on timeout; sets SHOW_TIMEOUT_ALERT on the
 * task's shared result LiveData.
 */
package com.freshchat.agent.android.viewmodel;

class TimeoutAlertRunnable implements Runnable {

    final TokenFetchTimeoutTask task;

    TimeoutAlertRunnable(TokenFetchTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.result.setValue(LoginViewModel.DeeplinkResult.SHOW_TIMEOUT_ALERT);
    }
}

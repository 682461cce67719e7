/*
 * Posts LOADING to a DataLoader's state; DataLoader runs it on the main thread, as setValue
 * requires.
 */
package com.freshchat.agent.android.util.helper;

class LoadingStateRunnable implements Runnable {

    final DataLoader dataLoader;

    LoadingStateRunnable(DataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    @Override
    public void run() {
        dataLoader.loadState.setValue(DataLoader.LoadState.LOADING);
    }
}

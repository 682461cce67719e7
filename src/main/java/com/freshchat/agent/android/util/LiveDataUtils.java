/*
 * Lets any thread register or remove LiveData observers and mediator sources by posting each call
 * to the main-thread executor from AppExecutors, since LiveData requires these calls on the main
 * thread. Each helper returns before the work runs, so registration happens later, and any
 * exception it raises is thrown on the main thread, not to the caller.
 */
package com.freshchat.agent.android.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.hotline.network.AppExecutors;

public class LiveDataUtils {

    public static <T, S> void addSourceSafely(final MediatorLiveData<T> mediatorLiveData, final LiveData<S> source, final Observer<S> observer) {
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mediatorLiveData.addSource(source, observer);
                } catch (IllegalArgumentException ex) {
                    // MediatorLiveData rejects a source already added with a different observer.
                    // The rethrown exception's message includes the observer passed here.
                    throw new IllegalArgumentException("This source was already added with the different observer: " + observer.toString());
                }
            }
        });
    }

    public static <T> void observeLiveData(final LifecycleOwner owner,
                                           final LiveData<T> liveData,
                                           final Observer<T> observer) {
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                liveData.observe(owner, observer);
            }
        });
    }

    public static <T> void observeForeverSafely(final LiveData<T> liveData,
                                                final Observer<T> observer) {
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                liveData.observeForever(observer);
            }
        });
    }

    public static <T> void removeObserverSafely(final LiveData<T> liveData, final Observer<T> observer) {
        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                liveData.removeObserver(observer);
            }
        });
    }
}

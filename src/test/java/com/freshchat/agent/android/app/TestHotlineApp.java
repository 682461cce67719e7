package com.freshchat.agent.android.app;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.firebase.FirebaseApp;

/**
 * The application as the tests' host starts it: before the app's onCreate, the host does what the
 * OS does on a device with the manifest's FirebaseInitProvider and ProcessLifecycleOwnerInitializer,
 * which Robolectric does not run.
 * Robolectric picks this class by its name.
 */
public class TestHotlineApp extends HotlineApp {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        new ProcessLifecycleOwnerInitializer().attachInfo(this, null);
        super.onCreate();
    }
}

package com.freshchat.agent.android.activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stub.backend.StubBackend;

/**
 * The start of the conversation screen's tests: the backend stand-in, once for the test class
 * (each class runs in its own JVM, as the app keeps its API client for the process). Retrofit hands
 * its callbacks to the main thread only on Android's VM, which it knows by this name; the screen's
 * callbacks touch views, as they may on a device.
 */
abstract class ConversationOnline {

    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        backend = StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }
}

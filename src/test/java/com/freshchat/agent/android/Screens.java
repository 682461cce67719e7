package com.freshchat.agent.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.util.AgentPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;

/**
 * What the tests do as the host: let the app's main looper run (its clock moves on a second at a
 * time, as the app's background work comes back) and read which screen the app asked for.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper until the condition holds, for at most the given seconds of app time.
     */
    public static void runUntil(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The next screen the app started, from any of its contexts, waiting for it if need be.
     */
    public static Intent nextStartedActivity(int seconds) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = app.getNextStartedActivity()) != null, seconds);
        return started[0];
    }

    /**
     * Starts the app signed in to the backend stand-in and returns the screen the splash opens.
     */
    public static Intent startSignedIn(StubBackend backend) {
        AgentPreferences preferences = AgentPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setBaseUrl(backend.baseUrl());
        preferences.setAgentToken(backend.agentToken());
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextStartedActivity(120);
    }

    public static String screenName(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }
}

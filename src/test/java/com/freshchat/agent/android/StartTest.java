/*
 * Builds SplashActivity fresh in each test and reads the first screen it starts with
 * Screens.nextStartedActivity, checking the route for a signed-out start, a signed-in start and a
 * start without network. Only the signed-in test starts a StubBackend; it is kept in a field so
 * the after-test step can stop it, and the null check there covers the tests that leave it unset.
 */
package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.util.AgentPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import stub.backend.StubBackend;

/**
 * The app starts at the splash screen, which routes by network, version and sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    private static void launchSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void signedOutStartGoesToSignIn() {
        launchSplash();
        assertEquals(".activity.DomainActivity", Screens.screenName(Screens.nextStartedActivity(120)));
    }

    @Test
    public void signedInStartLoadsTheAccountAndOpensTheInbox() throws Exception {
        // The address and token are stored before the splash is built, so it sees a signed-in
        // agent and loads the account from the backend before it opens the inbox.
        backend = StubBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        AgentPreferences preferences = AgentPreferences.getInstance(app);
        preferences.setBaseUrl(backend.baseUrl());
        preferences.setAgentToken(backend.agentToken());
        launchSplash();
        Intent next = Screens.nextStartedActivity(120);
        assertEquals(".activity.ConversationListActivity", Screens.screenName(next));
        // startsWith lets the recorded path carry anything after the user_info prefix.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path().startsWith("/app/public/user_info")));
    }

    @Test
    public void noNetworkShowsTheRetryAlertAndRetryChecksAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be put back before retry, letting the second
        // check pass.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launchSplash();
        // With no active network the splash shows an AlertDialog; the loop waits up to 30 seconds
        // of app time for it.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 30);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(alert);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The positive button checks the network again; as in the signed-out test, no token is
        // stored, so the next screen is sign-in.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(".activity.DomainActivity", Screens.screenName(Screens.nextStartedActivity(120)));
    }
}

/*
 * Drives the notification settings screen against a StubBackend and checks what reaches it. After
 * sign-in, toggling the assigned-to-me switch and choosing the save menu item must produce a POST
 * of the mobile notification settings. Handing a token to TokenManager must then produce a POST to
 * the push token path that carries it. Both checks read the backend's recorded requests through
 * the two helper queries, and each assertion is preceded by a Screens.runUntil wait on the same
 * condition.
 */
package com.freshchat.agent.android.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.NotificationSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.TokenManager;
import stub.backend.StubBackend;

/**
 * A changed switch is saved with the stand-in; the token the messaging service hands over
 * is registered with it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    /**
     * Set by the test body, read by both request queries and stopped after the test.
     */
    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aChangedSwitchIsSavedAndThePushTokenRegistered() throws Exception {
        backend = StubBackend.start();
        // Runs before the activity is built, so the settings screen starts signed in against this
        // backend.
        Screens.startSignedIn(backend);
        Context app = RuntimeEnvironment.getApplication();

        Activity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        View assignedToMe = settings.findViewById(R.id.fch_settings_switch_conv_msg_assigned_to_me);
        // The click waits until the switch is shown, so it lands on a visible view.
        Screens.runUntil(() -> assignedToMe.isShown(), 30);
        assignedToMe.performClick();
        shadowOf(settings).clickMenuItem(R.id.fch_action_save);
        Screens.runUntil(() -> saved() != null, 30);
        // The message carries the saved body, or null, so a failure shows what was posted.
        assertTrue("the settings were saved: " + saved(), saved() != null);

        // Registers the token directly through TokenManager, the same call that hands a new token
        // to the app.
        TokenManager.getInstance(app).registerToken("device-token-1");
        Screens.runUntil(() -> tokenRegistered(), 30);
        assertTrue("the push token was registered", tokenRegistered());
    }

    /**
     * Returns the body of the first recorded POST to the mobile notification settings path, or
     * null when there is none; the null doubles as the not-yet-saved signal for the wait above.
     */
    private String saved() {
        return backend.requests().stream().filter(r -> r.method().equals("POST")
                && r.path().equals("/app/settings/notification/mobile")).map(r -> r.body()).findFirst().orElse(null);
    }

    /**
     * True once any recorded POST to the push token path has a body containing the token
     * registered above; a null body counts as no match instead of being searched.
     */
    private boolean tokenRegistered() {
        return backend.requests().stream().anyMatch(r -> r.method().equals("POST") && r.path().equals("/app/mobile/push/token")
                && r.body() != null && r.body().contains("device-token-1"));
    }
}

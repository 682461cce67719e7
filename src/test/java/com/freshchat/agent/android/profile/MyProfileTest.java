/*
 * Signs the agent in against a fresh StubBackend, opens My profile, and goes through availability,
 * About and sign-out in turn. The profile loads the agent's email. Turning the availability switch
 * on sends two update_agent_status requests, which the backend records in its activity data. The
 * About row starts AboutActivity. The first confirmed sign-out meets a 500 and keeps the token;
 * the second clears the token here and reaches the backend with the old token.
 */
package com.freshchat.agent.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.AboutActivity;
import com.freshchat.agent.android.activity.MyProfileActivity;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.StringUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubBackend;

/**
 * My profile shows the signed-in agent; the agent goes available; About opens; sign out
 * asks for confirmation (warning an available agent), says so when it fails, then signs out at the
 * backend and here.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Started inside the test and stopped after each test, so every test gets its own data and
     * request log.
     */
    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signOutAsksFirstThenOpensTheSignOutPage() throws Exception {
        backend = StubBackend.start();
        // Set before startSignedIn so the signed-in data carries the flag when the profile loads.
        backend.data().signedIn().addProperty("isOneCXAgentStatusEnabled", true);
        Screens.startSignedIn(backend);
        Context app = RuntimeEnvironment.getApplication();

        Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView email = profile.findViewById(R.id.fch_text_email);
        // The email arrives after loading, so the test waits for an address to appear.
        Screens.runUntil(() -> email.getText().toString().contains("@"), 30);
        assertEquals("alex@acme.example.test", email.getText().toString());

        // Availability: the agent goes available (the "available" status, then the chat channel).
        SwitchCompat availability = profile.findViewById(R.id.fch_my_profile_agent_availability_switch);
        Screens.runUntil(() -> availability.getVisibility() == View.VISIBLE, 30);
        assertFalse(availability.isChecked());
        availability.performClick();
        // Waits for exactly two requests to the status path, then lets the switch take its new
        // state.
        Screens.runUntil(() -> backend.requests().stream().filter(r -> r.path().equals("/app/agent/update_agent_status")).count() == 2, 30);
        Screens.runUntil(() -> false, 1);
        assertTrue(availability.isChecked());
        // The backend records the change under the agent's entry in its activity data.
        JsonObject status = backend.data().get("activity").getAsJsonObject().getAsJsonObject("1001").getAsJsonObject("agentStatus");
        assertEquals("1", status.get("statusId").getAsString());
        assertTrue(status.getAsJsonArray("channelAvailabilities").get(0).getAsJsonObject().get("available").getAsBoolean());

        profile.findViewById(R.id.fch_layout_about).performClick();
        Intent about = Screens.nextStartedActivity(5);
        assertEquals(".activity.AboutActivity", Screens.screenName(about));
        // Building the About screen from the captured intent checks that it starts with that
        // intent.
        Robolectric.buildActivity(AboutActivity.class, about).setup();

        // A failed sign-out says so, and the agent stays signed in.
        backend.failNext("/app/v1/logout/mobile", 500);
        // Sign-out asks first; only the dialog's positive button sends the request, which fails
        // once here.
        profile.findViewById(R.id.fch_layout_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runUntil(() -> ShadowToast.getLatestToast() != null, 30);
        assertEquals(profile.getString(R.string.logout_failed), ShadowToast.getTextOfLatestToast());
        AgentPreferences preferences = AgentPreferences.getInstance(app);
        // After the failure the stored token is still present, so the agent stays signed in.
        assertFalse(StringUtils.isBlank(preferences.getAgentToken()));

        profile.findViewById(R.id.fch_layout_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a confirmation is asked for", dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taken before sign-out finishes so the logout request's auth token can be matched against
        // it.
        String token = backend.agentToken();
        Screens.runUntil(() -> StringUtils.isBlank(preferences.getAgentToken()), 30);
        assertTrue("signed out here", StringUtils.isBlank(preferences.getAgentToken()));
        // The backend must have received the logout call carrying the token the agent held.
        assertTrue("and at the backend", backend.requests().stream()
                .anyMatch(r -> r.path().equals("/app/v1/logout/mobile") && token.equals(r.authToken())));
    }
}

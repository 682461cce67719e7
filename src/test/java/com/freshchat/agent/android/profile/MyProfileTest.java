package com.freshchat.agent.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.MyProfileActivity;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubBackend;

/**
 * Job 15: my profile shows the signed-in agent; sign out asks for confirmation, then signs out at
 * the backend and here.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void signOutAsksFirstThenOpensTheSignOutPage() throws Exception {
        backend = StubBackend.start();
        Screens.startSignedIn(backend);
        Context app = RuntimeEnvironment.getApplication();

        Activity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView email = profile.findViewById(R.id.fch_text_email);
        Screens.runUntil(() -> email.getText().toString().contains("@"), 30);
        assertEquals("alex@acme.example.test", email.getText().toString());

        profile.findViewById(R.id.fch_layout_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a confirmation is asked for", dialog != null && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AgentPreferences preferences = AgentPreferences.getInstance(app);
        String token = backend.agentToken();
        Screens.runUntil(() -> StringUtils.isBlank(preferences.getAgentToken()), 30);
        assertTrue("signed out here", StringUtils.isBlank(preferences.getAgentToken()));
        assertTrue("and at the backend", backend.requests().stream()
                .anyMatch(r -> r.path().equals("/app/v1/logout/mobile") && token.equals(r.authToken())));
    }
}

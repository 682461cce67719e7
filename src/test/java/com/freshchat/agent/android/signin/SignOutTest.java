/*
 * Checks that a revoked agent token signs the app out. The stored base URL and token point at a
 * StubBackend, the backend revokes that token, and the splash screen is started. The loop reads up
 * to five started screens until the sign-in screen appears. The stored token must then be blank,
 * and the backend must have seen an authenticated user_info call.
 */
package com.freshchat.agent.android.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.StubBackend;

/**
 * A call answered 401 (the token was revoked) signs the agent out and shows the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aRevokedTokenSignsOut() throws Exception {
        backend = StubBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        AgentPreferences preferences = AgentPreferences.getInstance(app);
        preferences.setBaseUrl(backend.baseUrl());
        preferences.setAgentToken(backend.agentToken());
        // revokeToken is asserted true so that the test's premise, a revoked token, is known to
        // hold.
        assertTrue(backend.revokeToken(backend.agentToken()));

        Robolectric.buildActivity(SplashActivity.class).setup();
        String screen = null;
        // Other screens may start before the sign-in one, so up to five are read; if none matches,
        // screen keeps the last name seen and the assertion below fails.
        for (int i = 0; i < 5 && !".activity.DomainActivity".equals(screen); i++) {
            screen = Screens.screenName(Screens.nextStartedActivity(60));
        }
        assertEquals(".activity.DomainActivity", screen);
        assertTrue(StringUtils.isBlank(preferences.getAgentToken()));
        assertTrue(backend.requests().stream().anyMatch(r -> r.authToken() != null && r.path().startsWith("/app/public/user_info")));
    }
}

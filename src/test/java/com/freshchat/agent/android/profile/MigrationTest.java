package com.freshchat.agent.android.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.freshchat.agent.android.activity.AboutActivity;
import com.freshchat.agent.android.app.HotlineApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import app.migration2.MigrationManager;

/**
 * With a schedule whose deadline has passed, a build not signed with the expected
 * certificate (as every test build) neither prompts nor moves the agent to the migration screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    @Test
    public void theSigningCertificateCheckHoldsThePromptBack() throws Exception {
        HotlineApp app = (HotlineApp) RuntimeEnvironment.getApplication();
        app.migrationSource = new MigrationManager(app, "Agent", null,
                new MigrationManager.MigrationConfig("01-01-2020", "01-01-2020", "01-02-2020"), new Date(), "agent_app");

        FragmentActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(app.migrationSource.isSignatureValid());
        assertNull("no migration dialog", screen.getSupportFragmentManager().findFragmentByTag("app_migration_dialog"));
        assertNull("no migration screen", shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Checks both buttons of the rating bottom sheet on the profile screen. The secondary button must
 * start a chooser wrapping a mailto intent for the support address from resources. The primary
 * button must start a VIEW intent whose data contains the app's package name. tapOnSheet builds a
 * fresh MyProfileActivity for each tap, after setting the static flag that lets the sheet appear,
 * and returns the next activity the app starts.
 */
package com.freshchat.agent.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.BaseActivity;
import com.freshchat.agent.android.activity.MyProfileActivity;
import com.freshchat.agent.android.fragment.AppRatingBottomSheet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.StubBackend;

/**
 * The one-time rating sheet; "feedback" writes to support, "rate" goes to the store (the
 * code asks the store's own review service, which a test host lacks, and falls back to the store
 * listing).
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void feedbackWritesToSupportAndRatingOpensTheStore() throws Exception {
        backend = StubBackend.start();
        Screens.startSignedIn(backend);
        Context app = RuntimeEnvironment.getApplication();

        Intent email = tapOnSheet(R.id.secondary_btn);
        // The chooser wraps the real mail intent in EXTRA_INTENT, so the address is checked on
        // that inner intent.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + app.getString(R.string.fc_agent_support_email), mail.getDataString());

        Intent store = tapOnSheet(R.id.primary_btn);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the presence of the package name in the data is checked, not its scheme or host.
        assertTrue(store.getDataString(), store.getDataString().contains(app.getPackageName()));
    }

    private Intent tapOnSheet(int button) {
        // A static flag, set again before each build so that each new profile screen can show the
        // sheet.
        BaseActivity.showWelcomeDialog = true;
        FragmentActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The sheet is looked up by the tag made from its class name, and the wait covers it being
        // added after setup.
        Screens.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(AppRatingBottomSheet.class.getName()) != null, 10);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AppRatingBottomSheet.class.getName());
        sheet.getDialog().findViewById(button).performClick();
        // Whatever the click starts next is the intent the caller inspects.
        return Screens.nextStartedActivity(30);
    }
}

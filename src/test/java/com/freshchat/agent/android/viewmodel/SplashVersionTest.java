/*
 * Tests the splash screen's version rules through remote config defaults. splashWithVersions
 * writes the minimum and latest versions into the FirebaseRemoteConfig defaults and waits for that
 * task. It then removes the network and builds the splash, returning once the first dialog shows.
 * Each test then calls checkAppVersion on the view model directly. A minimum of 900 must start
 * ForceAppUpdateActivity, and a latest of 900 with a minimum of 0 must show an update dialog whose
 * negative button continues to the sign-in screen.
 */
package com.freshchat.agent.android.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The splash screen's version rules. With no store on the host, the splash decides from remote config alone
 * (checkAppVersion, what it falls back to when the store check gives no answer).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashVersionTest {

    private static SplashActivity splashWithVersions(long minimum, long latest) {
        RemoteConfigProvider.getMinimumSupportedAndroidAppVersion();
        Map<String, Object> values = new HashMap<>();
        // These keys are the names the remote config lookups read, and the values go in as longs.
        values.put("MinimumSupportedAndroidAppVersion", minimum);
        values.put("LatestAndroidAppVersion", latest);
        Task<Void> task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        // The main looper is advanced in 100 ms steps, at most 100 times (ten seconds in all),
        // until the task is complete. If it never completes, the loop simply ends without failing.
        for (int i = 0; i < 100 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Offline, the splash's own chain waits at its no-internet alert, so only the version
        // decision under test moves the app on.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the host reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Returns as soon as any dialog is shown, which while offline is the no-internet alert.
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 60);
        return splash;
    }

    @Test
    public void belowTheMinimumForcesTheUpdate() {
        // With 900 as both minimum and latest, the app falls below the minimum, so the forced
        // update is expected rather than the offer.
        SplashActivity splash = splashWithVersions(900, 900);
        splash.getViewModel().checkAppVersion();
        assertEquals(".activity.ForceAppUpdateActivity", Screens.screenName(Screens.nextStartedActivity(120)));
    }

    @Test
    public void belowTheLatestOffersTheUpdateOnceAndLaterContinues() {
        SplashActivity splash = splashWithVersions(0, 900);
        // Kept so that the wait below can tell the version dialog apart from this earlier alert by
        // identity.
        android.app.Dialog offlineAlert = ShadowDialog.getLatestDialog();
        splash.getViewModel().checkAppVersion();
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() != offlineAlert, 60);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The negative button declines the update for now, after which the splash must go on to
        // the sign-in screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(".activity.DomainActivity", Screens.screenName(Screens.nextStartedActivity(120)));
    }
}

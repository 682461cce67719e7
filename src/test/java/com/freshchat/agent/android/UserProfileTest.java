/*
 * Drives the app from sign-in to a customer's profile screen against a StubBackend, then checks
 * what the profile's two tabs show and which requests reached the backend. openProfile writes the
 * backend's base URL and agent token into the preferences, runs the splash screen, and builds each
 * next activity from the intent the previous one started, first the inbox and then the profile. It
 * is static so other tests can reuse it. texts flattens a view tree into its strings through
 * InboxTest's helper. The single test edits the backend's account and signed-in data before
 * opening the profile, because the app reads that data while the profile loads.
 */
package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.freshchat.agent.android.activity.ConversationListActivity;
import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.activity.UserProfileActivity;
import com.freshchat.agent.android.freshdesk.model.ConversationMeta;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.UserHelper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

/**
 * The customer's profile, opened as a conversation opens it, shows the customer's header,
 * their properties and recent helpdesk tickets on the Details tab and their events on the Events
 * tab, all from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Started inside the test, not in a setup method, so it is still null when a test fails before
     * starting it.
     */
    private StubBackend backend;

    @After
    public void stopBackend() {
        // Skips stopping when the test never reached StubBackend.start.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Signed in, from the launcher to the inbox, then the profile of customer 801 (conversation 31). */
    static UserProfileActivity openProfile(StubBackend backend) {
        AgentPreferences preferences = AgentPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The URL and token must be stored before SplashActivity runs, so that the splash screen
        // sends the app on signed in.
        preferences.setBaseUrl(backend.baseUrl());
        preferences.setAgentToken(backend.agentToken());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Builds the inbox from the intent the splash screen started, so it gets the same extras
        // it would get on a device.
        Intent next = Screens.nextStartedActivity(120);
        ConversationListActivity inbox = Robolectric.buildActivity(ConversationListActivity.class, next).setup().get();
        ConversationMeta meta = new ConversationMeta.Builder().setConvId(31L).setCreatedTime(1700000000000L)
                .setGroupName("Support").setAgentName("Alex Stone").build();
        // Opens the profile for user id 801 with conversation 31's meta, as a conversation does,
        // and then builds the started intent into the activity by hand.
        UserHelper.openUserProfile(inbox, "801", meta);
        Intent profile = Screens.nextStartedActivity(10);
        assertEquals(".activity.UserProfileActivity", Screens.screenName(profile));
        return Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
    }

    static List<String> texts(View view) {
        return InboxTest.texts(view, new ArrayList<>());
    }

    @Test
    public void profileShowsHeaderDetailsAndEvents() throws Exception {
        backend = StubBackend.start();
        // The account has the helpdesk integration, so the Details tab lists the recent tickets.
        JsonObject helpdesk = new JsonObject();
        helpdesk.addProperty("integrationType", 3);
        helpdesk.addProperty("version", "V2");
        helpdesk.addProperty("enabled", true);
        // This changes the backend's stored account, so it has to happen before openProfile makes
        // the app fetch the account.
        backend.data().account().getAsJsonArray("enabledIntegrations").add(helpdesk);
        JsonObject feature = new JsonObject();
        feature.addProperty("feature", "INTEGRATION_FRESHDESK");
        feature.addProperty("enabled", true);
        backend.data().signedIn().getAsJsonArray("features").add(feature);
        UserProfileActivity profile = openProfile(backend);
        View root = profile.getWindow().getDecorView();
        // Waits for a property value and a ticket title before taking the snapshot below, so both
        // loads have finished when the assertions run.
        Screens.runUntil(() -> texts(root).containsAll(List.of("Pro", "[#4101] Order 4417 missing")), 20);

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("Dana Park", "dana@example.test", "+44 5550100",
                "Leeds, United Kingdom", "Details", "Events", "Plan", "Pro", "Sessions", "31", "Android", "4.2.0",
                "Recent tickets", "[#4101] Order 4417 missing", "High", "Open", "[#4102] Invoice copy", "Resolved")));
        // The first usermeta request must carry the customer id that openProfile passed, 801.
        assertEquals("801", backend.requests().stream().filter(r -> r.path().equals("/app/public/usermeta"))
                .findFirst().get().params().get("userid"));

        ViewPager pager = profile.findViewById(R.id.user_profile_pager);
        // Index 1 selects the Events tab, the second tab after Details, and the wait that follows
        // covers its loading.
        pager.setCurrentItem(1);
        Screens.runUntil(() -> texts(root).contains("Viewed product"), 20);
        shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("Viewed product", "Placed order")));
        // The flattened list keeps screen order, so a lower index means the first event is shown
        // above the second.
        assertTrue(shown.toString(), shown.indexOf("Viewed product") < shown.indexOf("Placed order"));
        // The events request sends the user id as a JSON string in its body, not as a query
        // parameter.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path().equals("/app/people/events")
                && r.body().contains("\"userId\":\"801\"")));
    }
}

package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.freshchat.agent.android.activity.ConversationListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.backend.StubBackend;

/**
 * The inbox's branches: an agent without read access is sent to the profile, a filter with no
 * conversations shows the empty view, losing the network shows the no-internet bar, and a realtime
 * token call made offline shows the no-internet screen. Its own class (and JVM), as the app keeps
 * the agent's permissions for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxBranchesTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void noReadAccessOpensTheProfileAnEmptyFilterShowsTheEmptyViewOfflineShowsTheBar() throws Exception {
        backend = StubBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        JsonArray rules = backend.data().signedIn().getAsJsonArray("rbacRules");
        backend.data().signedIn().add("rbacRules", new JsonArray());
        ConversationListActivity inbox = InboxTest.openInbox(backend);
        Screens.runUntil(inbox::isFinishing, 30);
        assertTrue(inbox.isFinishing());
        assertEquals(".activity.MyProfileActivity", Screens.screenName(Screens.nextStartedActivity(5)));

        // With read access back, a filter that matches nothing shows the empty view.
        backend.data().signedIn().add("rbacRules", rules);
        JsonObject filter = new JsonObject();
        filter.addProperty("filterId", 43);
        filter.addProperty("name", "Escalations");
        filter.addProperty("shared", true);
        filter.addProperty("enabled", true);
        filter.add("match", new JsonObject());
        filter.getAsJsonObject("match").addProperty("groupId", 99);
        backend.data().root().getAsJsonArray("filters").add(filter);
        // As on a device, the network state is sticky: the inbox's receiver gets it when it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<ConversationListActivity> screen =
                Robolectric.buildActivity(ConversationListActivity.class, Screens.startSignedIn(backend)).setup();
        inbox = screen.get();
        View list = inbox.findViewById(R.id.conversationList);
        Screens.runUntil(() -> list.getVisibility() == View.VISIBLE, 30);
        InboxTest.pickFilter(inbox, "Escalations");
        View empty = inbox.findViewById(R.id.conv_list_empty);
        Screens.runUntil(() -> empty.getVisibility() == View.VISIBLE, 30);
        assertEquals("43", InboxTest.last(backend, "/app/agent/inbox/conversation/query").params().get("filterId"));
        assertEquals(View.VISIBLE, empty.getVisibility());

        View bar = inbox.findViewById(R.id.conv_list_snackbar);
        assertEquals(View.GONE, bar.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.runUntil(() -> bar.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Offline, a filter not opened before fails its realtime token call; back on the inbox, the
        // call is made again and both show the no-internet screen over the bar.
        InboxTest.pickFilter(inbox, "Billing queue");
        screen.pause().resume();
        View noInternet = inbox.findViewById(R.id.conv_no_internet);
        Screens.runUntil(() -> noInternet.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }
}

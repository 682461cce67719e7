/*
 * Covers two failure paths of ConversationDetailActivity with the class-wide StubBackend. The
 * permission test removes every READ rule from the signed-in agent's rbacRules, opens a
 * conversation, and expects the screen to finish with a permission toast. It restores a saved copy
 * of the rules in a finally block, so later tests in the class see the full rules. The network
 * test switches Robolectric's active network off and on while the screen is open, and checks the
 * offline bar and the fetch that follows the reconnection.
 */
package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubBackend;

/**
 * The conversation screen's error paths: a conversation the agent may not view, and the network
 * going away and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailFaultsTest extends ConversationOnline {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aConversationTheAgentMayNotViewShowsTheErrorAndCloses() {
        JsonArray rules = backend.data().signedIn().getAsJsonArray("rbacRules");
        // The copy is taken before the loop, because the loop edits the same array the backend
        // serves.
        JsonArray allRules = rules.deepCopy();
        // The loop walks backwards so that removing index i does not shift elements that are still
        // to be checked.
        for (int i = rules.size() - 1; i >= 0; i--) {
            JsonElement rule = rules.get(i);
            if ("READ".equals(rule.getAsJsonObject().get("action").getAsString())) {
                rules.remove(i);
            }
        }
        try {
            ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
            // The screen does not finish at once after the denied load, so the test polls
            // isFinishing.
            Screens.runUntil(screen::isFinishing, 30);
            assertTrue(screen.isFinishing());
            assertEquals(app.getString(R.string.fch_error_rbac_does_not_have_permission_to_view_conversation),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // Puts back the untouched copy even when an assertion fails, because the backend's
            // data lives for the whole class.
            backend.data().signedIn().add("rbacRules", allRules);
        }
    }

    @Test
    public void offlineShowsTheBarAndBackOnlineFetchesWhatCameMeanwhile() throws InterruptedException {
        // As on a device, the network state is sticky: a receiver gets it when it registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        // Three or more rows show that the first page was displayed before the network changes.
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 3, 30);
        View bar = screen.findViewById(R.id.tv_no_internet_alert_bar);
        assertEquals(View.GONE, bar.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Null active network info means there is no connection, and the broadcast that follows
        // makes registered receivers check again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.runUntil(() -> bar.getVisibility() == View.VISIBLE, 5);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Posted while offline, so the message can reach the screen only through the fetch made
        // after reconnecting.
        backend.postCustomerMessage(31, "Are you still there?");
        Thread.sleep(2100); // the app drops network changes that come within 2 s of the last one
        // Restores the same NetworkInfo that was saved before going offline.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.runUntil(() -> ConversationDetailTest.rows(list).stream().anyMatch(r -> r.contains("Are you still there?")), 30);
        assertEquals(View.GONE, bar.getVisibility());
        StubBackend.RecordedRequest newer = ConversationDetailTest.requests(backend, "/app/realtimemessages", "convid", "31").get(0);
        // The after value must be the time of the newest message already shown, so that only later
        // messages are requested.
        assertEquals("1700000300000", newer.params().get("after"));
        // The new message must arrive as the last row, which holds the newest message.
        assertTrue(ConversationDetailTest.rows(list).get(list.getAdapter().getItemCount() - 1).contains("Are you still there?"));
    }
}

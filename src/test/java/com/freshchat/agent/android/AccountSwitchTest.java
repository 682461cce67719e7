package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.activity.ConversationListActivity;
import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.util.AgentPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

/**
 * The account switcher: the inbox switches to the agent's other account, which it then
 * names and lists, and back. Its own class (and JVM), as the app keeps its session, its caches and
 * the splash's view model factory for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Opens the account switcher from the drawer's header and picks that account; returns the inbox the app reloads. */
    private ConversationListActivity switchAccount(ConversationListActivity inbox, String name) {
        // The inbox's own "Signed in to" bar goes first, so the reloaded inbox's bar is not queued
        // behind it.
        View shown = inbox.getWindow().getDecorView();
        Screens.runUntil(() -> InboxTest.texts(shown, new ArrayList<>()).stream().noneMatch(text -> text.startsWith("Signed in to")), 10);
        ((DrawerLayout) inbox.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        // The accounts come with the user info, which may land after the inbox opens.
        Screens.runUntil(() -> inbox.findViewById(R.id.conv_list_account_menu_icon).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.conv_list_account_menu_icon).getVisibility());
        inbox.findViewById(R.id.conv_list_header).performClick();
        Screens.runUntil(() -> false, 1);
        View row = InboxTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        long userInfoCalls = InboxTest.count(backend, "/app/public/user_info/v2");
        row.performClick();

        // The app keeps the account, drops the session and starts again from the splash.
        Intent splash = Screens.nextStartedActivity(5);
        assertEquals(".activity.SplashActivity", Screens.screenName(splash));
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent next = Screens.nextStartedActivity(120);
        assertEquals(".activity.ConversationListActivity", Screens.screenName(next));
        assertEquals(userInfoCalls + 1, InboxTest.count(backend, "/app/public/user_info/v2"));
        ConversationListActivity reloaded = Robolectric.buildActivity(ConversationListActivity.class, next).setup().get();
        View screen = reloaded.getWindow().getDecorView();
        Screens.runUntil(() -> InboxTest.withText(screen, "Signed in to " + name) != null, 30);
        assertNotNull("Signed in to " + name, InboxTest.withText(screen, "Signed in to " + name));
        return reloaded;
    }

    @Test
    public void theAccountSwitcherSwitchesToAnotherAccountAndReloads() throws Exception {
        backend = StubBackend.start();
        // The agent's other account, with its own conversation.
        JsonObject salesData = new JsonObject();
        salesData.add("account", new JsonObject());
        salesData.getAsJsonObject("account").addProperty("currentAppName", "Acme Sales");
        JsonObject lee = backend.data().conversation(31).deepCopy();
        lee.addProperty("conversationHostUserName", "Lee Hart");
        salesData.add("conversations", new JsonArray());
        salesData.getAsJsonArray("conversations").add(lee);
        JsonObject others = new JsonObject();
        others.add("700002", salesData);
        backend.data().set("otherAccounts", others);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        ConversationListActivity sales = switchAccount(InboxTest.openInbox(backend), "Acme Sales");
        assertEquals(700002L, AgentPreferences.getInstance(sales).getSelectedAccountId());
        ListView list = sales.findViewById(R.id.conversationList);
        Screens.runUntil(() -> InboxTest.rowNames(list).contains("Lee Hart"), 30);
        assertEquals(List.of("Lee Hart"), InboxTest.rowNames(list));

        ConversationListActivity support = switchAccount(sales, "Acme Support");
        ListView supportList = support.findViewById(R.id.conversationList);
        Screens.runUntil(() -> InboxTest.rowNames(supportList).contains("Dana Park"), 30);
        assertEquals(List.of("Dana Park"), InboxTest.rowNames(supportList));
    }
}

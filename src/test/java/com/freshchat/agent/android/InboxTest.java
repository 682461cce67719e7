package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.freshchat.agent.android.activity.ConversationListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

/**
 * Signed in, the app lands on the inbox, which lists the chosen filter's conversations from
 * the stand-in and pages, switches filters and opens a conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /** One stand-in for the class: the app keeps its API client (and its address) for the process. */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Starts signed in from the launcher and follows the app to the inbox. */
    static ConversationListActivity openInbox(StubBackend backend) {
        Intent next = Screens.startSignedIn(backend);
        assertEquals(".activity.ConversationListActivity", Screens.screenName(next));
        return Robolectric.buildActivity(ConversationListActivity.class, next).setup().get();
    }

    static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }

    /** The first shown view with that text. */
    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the rows the list shows, top first. */
    static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.username);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static String title(Activity activity) {
        return String.valueOf(((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    /** The names and unread counts the drawer lists, scrolled through from top to bottom. */
    private static List<String> drawerTexts(ConversationListActivity inbox) {
        ExpandableListView filters = inbox.findViewById(R.id.filters_expandable_list);
        List<String> seen = new ArrayList<>();
        for (int position = 0; position < filters.getCount(); position++) {
            filters.setSelection(position);
            Screens.runUntil(() -> false, 1);
            View row = filters.getChildAt(position - filters.getFirstVisiblePosition());
            if (row != null) {
                texts(row, seen);
            }
        }
        return seen;
    }

    /** Opens the drawer and taps the filter of that name, as a user would. */
    static void pickFilter(ConversationListActivity inbox, String name) {
        ((DrawerLayout) inbox.findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
        ExpandableListView filters = inbox.findViewById(R.id.filters_expandable_list);
        for (int position = 0; position < filters.getCount(); position++) {
            filters.setSelection(position);
            Screens.runUntil(() -> false, 1);
            View found = withText(filters, name);
            if (found != null) {
                ((View) found.getParent()).findViewById(R.id.selection_view).performClick();
                return;
            }
        }
        throw new AssertionError("no filter " + name + " in the drawer");
    }

    /** Seeds unassigned open conversations, newest (highest id) first in the list. */
    private void addUnassignedConversations(int count) {
        JsonArray conversations = backend.data().root().getAsJsonArray("conversations");
        JsonObject template = backend.data().conversation(32);
        for (int i = 1; i <= count; i++) {
            JsonObject copy = template.deepCopy();
            copy.addProperty("conversationId", 900 + i);
            copy.addProperty("conversationHostUserName", "Visitor " + i);
            copy.addProperty("updatedMillis", 1690000000000L + i);
            conversations.add(copy);
        }
    }

    @Test
    public void inboxListsFiltersPagesAndOpensAConversation() throws Exception {
        addUnassignedConversations(24);
        ConversationListActivity inbox = openInbox(backend);
        ListView list = inbox.findViewById(R.id.conversationList);
        Screens.runUntil(() -> !rowNames(list).isEmpty(), 30);

        // My open has one unread conversation, so it is chosen first.
        assertEquals("My open (1)", title(inbox));
        assertEquals(List.of("Dana Park"), rowNames(list));
        List<String> row = texts(list.getChildAt(0), new ArrayList<>());
        assertTrue(row.toString(), row.contains("Leeds, United Kingdom"));
        assertTrue(row.toString(), row.contains("Order number is 4417."));

        // The drawer lists the filters with their unread counts; the custom one reloads the list.
        List<String> drawer = drawerTexts(inbox);
        assertTrue(drawer.toString(), drawer.containsAll(List.of("All open and unassigned", "My open", "Billing queue", "WhatsApp")));
        pickFilter(inbox, "Billing queue");
        Screens.runUntil(() -> rowNames(list).contains("Fay Moss"), 30);
        assertEquals(List.of("Jon Vale", "Fay Moss"), rowNames(list));
        assertEquals("Billing queue (1)", title(inbox));
        StubBackend.RecordedRequest query = last(backend, "/app/agent/inbox/conversation/query");
        assertEquals("41", query.params().get("filterId"));

        // 25 unassigned: a first page of 20, then the rest when the list is scrolled to its end.
        pickFilter(inbox, "All open and unassigned");
        Screens.runUntil(() -> rowNames(list).contains("Eli Ross"), 30);
        assertEquals("0", last(backend, "/app/agent/inbox/conversation/query").params().get("offset"));
        assertEquals("Eli Ross", rowNames(list).get(0));
        assertEquals(21, list.getAdapter().getCount());
        list.setSelection(20);
        Screens.runUntil(() -> list.getAdapter().getCount() == 25, 30);
        assertEquals("20", last(backend, "/app/agent/inbox/conversation/query").params().get("offset"));
        assertEquals(25, list.getAdapter().getCount());

        // A tap on a row opens the conversation.
        list.setSelection(0);
        Screens.runUntil(() -> false, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = Screens.nextStartedActivity(5);
        assertEquals(".activity.ConversationDetailActivity", Screens.screenName(opened));
        assertEquals(32L, opened.getLongExtra("EXTRA_CONVERSATION_ID", 0));
    }

    static long count(StubBackend backend, String path) {
        return backend.requests().stream().filter(r -> r.path().equals(path)).count();
    }

    static StubBackend.RecordedRequest last(StubBackend backend, String path) {
        StubBackend.RecordedRequest found = null;
        for (StubBackend.RecordedRequest request : backend.requests()) {
            if (request.path().equals(path)) {
                found = request;
            }
        }
        assertNotNull("no request to " + path, found);
        return found;
    }
}

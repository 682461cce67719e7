/*
 * Drives SearchConversationsActivity against one StubBackend shared by every test in the class,
 * with each test signing in through AgentPreferences before it builds the screen. Each test starts
 * the screen from an ACTION_SEARCH intent resolved through the package manager, then runs the main
 * looper with Screens.runUntil until rows, the empty view or the retry action appear. It then
 * checks the shown views and the requests the backend recorded on the search path. The backend's
 * data is shared too, and searchPagesMatchesAndOpensOne adds 24 conversations to it in place, so
 * request counts are compared as differences rather than totals.
 */
package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.activity.SearchConversationsActivity;
import com.freshchat.agent.android.util.AgentPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

/**
 * A term submitted in the inbox's search field starts SearchConversationsActivity with
 * ACTION_SEARCH (as the system does for the searchable screen), which pages the stand-in's matches,
 * shows an empty state, offers a retry when the call fails, and opens a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * InboxTest.last and searchCount pick recorded requests by this exact path, so it must match
     * what the search screen calls, or last fails with "no request to" and the path.
     */
    private static final String SEARCH_PATH = "/app/agent/inbox/conversation/search";

    /** One stand-in for the class: the app keeps its API clients (and their address) for the process. */
    private static StubBackend backend;

    /**
     * Runs once before any test, so every test talks to the same base URL and recorded request
     * list.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start();
    }

    /**
     * Runs once after the last test of the class.
     */
    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Runs before each test, so the preferences already hold the backend's address and agent token
     * when search builds the screen and it makes its first call.
     */
    @Before
    public void signIn() {
        AgentPreferences preferences = AgentPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setBaseUrl(backend.baseUrl());
        preferences.setAgentToken(backend.agentToken());
    }

    /** What the inbox's search field sends once a term is submitted: ACTION_SEARCH to the screen that takes it. */
    private static SearchConversationsActivity search(String term) {
        // The package is limited to the app, so resolveActivity can only pick one of its own
        // screens; if none takes ACTION_SEARCH, it returns null and the test fails here with a
        // NullPointerException.
        Intent intent = new Intent(Intent.ACTION_SEARCH)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(SearchManager.QUERY, term);
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // The resolved class makes the intent explicit, as the system would deliver it;
        // buildActivity below still builds SearchConversationsActivity, so this step only proves
        // the manifest routes the action to a screen.
        intent.setClassName(target.packageName, target.name);
        // setup runs create, start and resume, which starts the search; callers wait for its
        // results with Screens.runUntil.
        return Robolectric.buildActivity(SearchConversationsActivity.class, intent).setup().get();
    }

    /**
     * Reads only children the RecyclerView has laid out, so it sees the rows on screen, not every
     * result; a child without R.id.username is skipped.
     */
    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.username);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * The adapter can be null before the screen sets one; 0 is returned then, which keeps the
     * paging loop's clamp at index -1 from being reached with a real list.
     */
    private static int resultCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void searchPagesMatchesAndOpensOne() throws Exception {
        // The inbox's SearchView takes its searchable from the search screen's meta-data.
        ActivityInfo screenInfo = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), SearchConversationsActivity.class), PackageManager.GET_META_DATA);
        XmlResourceParser searchable = RuntimeEnvironment.getApplication().getResources().getXml(screenInfo.metaData.getInt("android.app.searchable"));
        // Advances past the document start and any other non-tag events to the root element, which
        // must be the searchable tag.
        while (searchable.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals("searchable", searchable.getName());

        // Deep copies of conversation 32, with ids 901 to 924 and names Visitor 1 to Visitor 24,
        // leave the original untouched; with the matches already in the data they make the 25
        // results the paging checks expect.
        JsonArray conversations = backend.data().root().getAsJsonArray("conversations");
        for (int i = 1; i <= 24; i++) {
            JsonObject copy = backend.data().conversation(32).deepCopy();
            copy.addProperty("conversationId", 900 + i);
            copy.addProperty("conversationHostUserName", "Visitor " + i);
            copy.addProperty("updatedMillis", 1690000000000L + i);
            conversations.add(copy);
        }
        SearchConversationsActivity screen = search("ship");
        RecyclerView list = screen.findViewById(R.id.conversation_recycler_view);
        // Waits up to 30 seconds of app time for the first page; the first request must carry the
        // term and offset 0.
        Screens.runUntil(() -> rowNames(list).contains("Eli Ross"), 30);
        StubBackend.RecordedRequest first = InboxTest.last(backend, SEARCH_PATH);
        assertEquals("ship", first.params().get("searchTerm"));
        assertEquals("0", first.params().get("offset"));
        assertEquals("Eli Ross", rowNames(list).get(0));

        // Scrolling through the first page of 20 loads the remaining 5.
        for (int position = 0; position < 25 && resultCount(list) <= 21; position += 4) {
            list.scrollToPosition(Math.min(position, resultCount(list) - 1));
            Screens.runUntil(() -> false, 1);
        }
        Screens.runUntil(() -> resultCount(list) == 25, 30);
        // The second page starts after the first 20, so its request carries offset 20.
        assertEquals("20", InboxTest.last(backend, SEARCH_PATH).params().get("offset"));
        assertEquals(25, resultCount(list));

        // Scrolling back to the top makes child 0 the first result, whose click must open the
        // detail screen for conversation 32.
        list.scrollToPosition(0);
        Screens.runUntil(() -> rowNames(list).contains("Eli Ross"), 5);
        list.getChildAt(0).performClick();
        Intent opened = Screens.nextStartedActivity(5);
        assertEquals(".activity.ConversationDetailActivity", Screens.screenName(opened));
        assertEquals(32L, opened.getLongExtra("EXTRA_CONVERSATION_ID", 0));
    }

    @Test
    public void noMatchShowsTheEmptyState() {
        // The term matches nothing in the backend's data, so the screen must show its empty view
        // within 30 seconds of app time.
        SearchConversationsActivity screen = search("refund");
        View empty = screen.findViewById(R.id.empty_view);
        Screens.runUntil(() -> empty.getVisibility() == View.VISIBLE, 30);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("refund", InboxTest.last(backend, SEARCH_PATH).params().get("searchTerm"));
    }

    @Test
    public void aFailedSearchOffersRetryWhichShowsTheResults() {
        // The count is read before the search, because earlier tests in the class have already
        // recorded requests on this path.
        long before = searchCount();
        // The next call on the search path answers 500, so the first search fails and the screen
        // offers its retry action, found by its string anywhere in the window.
        backend.failNext(SEARCH_PATH, 500);
        SearchConversationsActivity screen = search("order");
        Screens.runUntil(() -> InboxTest.withText(screen.getWindow().getDecorView(), screen.getString(R.string.search_action_retry)) != null, 30);
        View retry = InboxTest.withText(screen.getWindow().getDecorView(), screen.getString(R.string.search_action_retry));
        assertNotNull("retry action", retry);
        retry.performClick();
        RecyclerView list = screen.findViewById(R.id.conversation_recycler_view);
        Screens.runUntil(() -> rowNames(list).contains("Dana Park"), 30);
        // Exactly two new requests: the failed one and the retry, which returns Dana Park as the
        // only match.
        assertEquals(before + 2, searchCount());
        assertEquals(List.of("Dana Park"), rowNames(list));
    }

    /**
     * Counts every request on the path since the backend started, across all tests of the class.
     */
    private static long searchCount() {
        return backend.requests().stream().filter(r -> r.path().equals(SEARCH_PATH)).count();
    }
}

/*
 * Opens conversation 31, 32 or 33 from the backend and works its toolbar actions, checking both
 * the backend's conversation record and the status rows in the message list. item finds a toolbar
 * menu item by id; it returns null until the menu holds that item, so callers poll for it. shows
 * searches every row's text. The tests cover: resolving and reopening through one action whose
 * tooltip flips; turning auto-resolve off through the options sheet; the sheet's removal when the
 * screen is recreated; and the wording of authentication status messages.
 */
package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.fragment.ChoiceBottomSheet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * From the open conversation, resolve it and reopen it, and turn its auto-resolve off; its status
 * messages say what changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ResolveTest extends ConversationOnline {

    /**
     * Returns null while the toolbar menu lacks the id, so callers poll rather than read it once.
     */
    static MenuItem item(ConversationDetailActivity screen, int id) {
        return ((Toolbar) screen.findViewById(R.id.header)).getMenu().findItem(id);
    }

    private static boolean shows(ConversationDetailActivity screen, String text) {
        // This is a substring match on any row, so the time appended to a status message does not
        // break it.
        return ConversationDetailTest.rows(ConversationDetailTest.list(screen)).stream().anyMatch(row -> row.contains(text));
    }

    @Test
    public void resolvesThenReopens() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        MenuItem[] resolve = new MenuItem[1];
        Screens.runUntil(() -> (resolve[0] = item(screen, R.id.action_resolve)) != null && resolve[0].isVisible(), 30);
        // Before the click the action's tooltip reads Resolve; the same action later reads Reopen.
        assertEquals("Resolve", resolve[0].getActionView().getTooltipText().toString());

        resolve[0].getActionView().performClick();
        // Waits for the status row, which appears only after the backend has resolved the
        // conversation.
        Screens.runUntil(() -> shows(screen, "Resolved by Alex Stone"), 30);
        assertEquals(2, backend.data().conversation(31).get("status").getAsInt()); // resolved
        // Sent once (the resolve is not sent a second time through the view model).
        assertEquals(1, backend.requests().stream().filter(r -> r.path().endsWith("/conversation/resolve")).count());

        // The screen reloads the conversation and now offers to reopen it.
        Screens.runUntil(() -> "Reopen".equals(String.valueOf(item(screen, R.id.action_resolve).getActionView().getTooltipText())), 30);
        // The same action now reopens. Polling above uses String.valueOf so that a null tooltip
        // during the reload compares as "null" instead of throwing.
        item(screen, R.id.action_resolve).getActionView().performClick();
        Screens.runUntil(() -> shows(screen, "Reopened by Alex Stone"), 30);
        assertEquals(1, backend.data().conversation(31).get("status").getAsInt()); // assigned again
        assertEquals("Resolve", String.valueOf(item(screen, R.id.action_resolve).getActionView().getTooltipText()));
    }

    /** In an auto-resolve group, the conversation's options turn its auto-resolve off. */
    @Test
    public void turnsAutoResolveOff() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        Screens.runUntil(() -> item(screen, R.id.action_resolve) != null && item(screen, R.id.action_resolve).isVisible(), 30);
        // Here the action_reply_type item opens the ChoiceBottomSheet with the conversation's
        // options.
        item(screen, R.id.action_reply_type).getActionView().performClick();
        Fragment[] sheet = new Fragment[1];
        Screens.runUntil(() -> (sheet[0] = screen.getSupportFragmentManager()
                .findFragmentByTag(ChoiceBottomSheet.class.getName())) != null && sheet[0].getView() != null, 10);
        RecyclerView choices = sheet[0].getView().findViewById(R.id.choice_options);
        Screens.runUntil(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() > 0, 10);
        // Do not auto-resolve is the first of the three choices, which is why position 0 is
        // clicked next.
        assertEquals("[Do not auto-resolve |  | , View profile |  | , Share conversation |  | ]", ConversationDetailTest.rows(choices).toString());

        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The flag appears on the stored conversation only once the request has been handled, so
        // the test waits for it to exist.
        Screens.runUntil(() -> backend.data().conversation(31).has("doNotAutoResolve"), 20);
        assertTrue(backend.data().conversation(31).get("doNotAutoResolve").getAsBoolean());
    }

    /** Recreated with its screen (e.g. on rotation), the options sheet has no one to tell of a choice: it closes. */
    @Test
    public void theOptionsSheetClosesWhenTheScreenIsRecreated() {
        // A controller rather than a bare activity, so the test can recreate the screen.
        ActivityController<ConversationDetailActivity> controller = ConversationDetailTest.openController(backend, 31, "Dana Park", 21);
        Screens.runUntil(() -> item(controller.get(), R.id.action_resolve) != null && item(controller.get(), R.id.action_resolve).isVisible(), 30);
        item(controller.get(), R.id.action_reply_type).getActionView().performClick();
        Screens.runUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag(ChoiceBottomSheet.class.getName()) != null, 10);

        controller.recreate();
        // Runs the full limit so recreation and any removal of the sheet can finish before the
        // check.
        Screens.runUntil(() -> false, 5);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(ChoiceBottomSheet.class.getName()));
    }

    /** A change of the customer's authentication says which way it went. */
    @Test
    public void tellsAnAuthenticationFromItsRemoval() {
        JsonObject conversation = backend.data().conversation(32);
        // Two status messages are added before the screen opens: first an authentication, then its
        // removal.
        backend.data().addMessage(conversation, JsonParser.parseString("{\"messageUserId\": 1001, \"messageUserType\": 2, \"messageType\": 6002,"
                + " \"messageFragments\": [{\"fragmentType\": 1, \"content\": \"Authenticated\"}], \"statusFragment\": {\"type\": \"6007\", \"authenticationStatus\": \"authenticated\"}}").getAsJsonObject());
        backend.data().addMessage(conversation, JsonParser.parseString("{\"messageUserId\": 1001, \"messageUserType\": 2, \"messageType\": 6001,"
                + " \"messageFragments\": [{\"fragmentType\": 1, \"content\": \"Unauthenticated\"}], \"statusFragment\": {\"type\": \"6007\", \"authenticationStatus\": \"unauthenticated\"}}").getAsJsonObject());
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 32, "Eli Ross", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        // Waits for at least three rows, the existing one plus the two added.
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 3, 30);

        List<String> rows = ConversationDetailTest.rows(list);
        // The rows are worded from the status fragment's authenticationStatus, not from the
        // fragment content "Authenticated".
        assertTrue(rows.get(1).contains("User authenticated at "));
        assertTrue(rows.get(2).contains("User authentication removed at "));
    }
}

/*
 * Runs the append-to-ticket flow end to end under Robolectric against StubBackend. The test signs
 * in through the splash so an inbox exists, then builds the ticket list from the append intent the
 * conversation screen would send. It waits for the customer's tickets to render, clicks the first
 * row and confirms the dialog. It then checks the activity result and toast, the addNote request's
 * parameters, the note stored with the properties passed in the intent, and the conversation's
 * status in the backend data.
 */
package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.activity.ConversationListActivity;
import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.freshdesk.TicketsListActivity;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.UiHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

/**
 * Append: from a conversation, the customer's helpdesk tickets are listed from the
 * stand-in; picking one and confirming adds the conversation to it as a note, which resolves the
 * conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class AppendTicketTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        // backend stays null if StubBackend.start() threw, so stop is skipped rather than raising
        // a second exception that would hide the first.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void pickedTicketGetsTheConversationAsANote() throws Exception {
        backend = StubBackend.start();
        // The base URL and token are stored before the splash is built, which lets the splash
        // carry on to the inbox against this backend.
        AgentPreferences preferences = AgentPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setBaseUrl(backend.baseUrl());
        preferences.setAgentToken(backend.agentToken());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric does not launch started activities itself, so the intent the splash starts
        // is taken and the inbox is built from it by hand.
        ConversationListActivity inbox = Robolectric.buildActivity(ConversationListActivity.class,
                Screens.nextStartedActivity(120)).setup().get();

        // Conversation 31 of customer 801, with its properties, as the conversation screen asks.
        Intent intent = UiHelper.getAppendTicketIntent(inbox, 801, 31L, "{\"cf_priority\":\"High\"}");
        TicketsListActivity tickets = Robolectric.buildActivity(TicketsListActivity.class, intent).setup().get();
        View root = tickets.getWindow().getDecorView();
        // Waits for the later of the two tickets' row text, so both rows are there before the
        // assertions read them.
        Screens.runUntil(() -> InboxTest.texts(root, new ArrayList<>()).contains("[#4102] Invoice copy"), 20);
        List<String> shown = InboxTest.texts(root, new ArrayList<>());
        // The message lists every text seen, so a failure shows what did render; the priorities
        // High and Low sit beside the subjects.
        assertTrue(shown.toString(), shown.containsAll(List.of("[#4101] Order 4417 missing", "[#4102] Invoice copy", "High", "Low")));

        RecyclerView list = tickets.findViewById(R.id.tickets_recycler_view);
        // Row 0 is the customer's first ticket, which both the addNote request and the stored note
        // below must name.
        list.getChildAt(0).performClick();
        // Picking a row only opens a confirmation, and the note is requested once its positive
        // button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.runUntil(tickets::isFinishing, 20);

        assertTrue(tickets.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(tickets).getResultCode());
        assertEquals("Conversation added to ticket #4101", ShadowToast.getTextOfLatestToast());
        // get() on an empty Optional throws, so a missing addNote request fails the test here.
        StubBackend.RecordedRequest note = backend.requests().stream()
                .filter(r -> r.path().equals("/app/freshdesk/addNote")).findFirst().get();
        assertEquals("31", note.params().get("conversationId"));
        assertEquals("4101", note.params().get("ticketId"));
        // The note lands on customer 801's first ticket, and its conversationProperties carry the
        // JSON given to the intent, so cf_priority High comes back unchanged.
        JsonObject ticket = backend.data().get("tickets").getAsJsonObject().get("801").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("High", ticket.getAsJsonArray("notes").get(0).getAsJsonObject()
                .getAsJsonObject("conversationProperties").get("cf_priority").getAsString());
        assertEquals(2, backend.data().conversation(31).get("status").getAsInt()); // resolved
    }
}

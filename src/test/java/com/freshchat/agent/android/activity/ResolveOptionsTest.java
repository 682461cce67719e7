/*
 * Turns on a helpdesk integration for the signed-in agent and makes ticket creation mandatory,
 * with conversation properties optional. The test then opens conversation 33 and waits for the
 * resolve-options menu item. It opens the choice sheet from that item and picks the first choice.
 * It checks that the choice starts a ticket screen for a result, carrying the conversation id and
 * a resolve flag, and that the backend status has not changed yet.
 */
package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.fragment.ChoiceBottomSheet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * With the helpdesk integration on: resolving goes through the resolve options, and where a
 * ticket is mandatory to resolve, the options send the agent to create one instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ResolveOptionsTest extends ConversationOnline {

    /**
     * Runs once before the class's tests and changes the inherited static backend's data. It
     * therefore relies on that backend existing when it runs.
     */
    @BeforeClass
    public static void mandatoryTicket() {
        JsonObject signedIn = backend.data().signedIn();
        signedIn.add("enabledIntegrations", JsonParser.parseString("[{\"integrationType\": 3, \"version\": \"V2\", \"enabled\": true}]"));
        signedIn.getAsJsonArray("features").add(JsonParser.parseString("{\"feature\": \"INTEGRATION_FRESHDESK\", \"enabled\": true}"));
        JsonObject form = backend.data().get("helpdeskForm").getAsJsonObject();
        // Forcing ticket creation makes the resolve options offer ticket choices in place of a
        // plain resolve.
        form.addProperty("forceTicketCreation", true);
        // Because conversation properties are optional on ticket creation, the create-ticket
        // choice opens the form straight away.
        form.add("conversationPropsConfig", JsonParser.parseString("{\"optionalOnTicketCreation\": true}"));
    }

    @Test
    public void aMandatoryTicketTakesThePlaceOfResolve() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 33, "Fay Moss", 22);
        // A one-element array lets the lambda below store the item it finds, since a lambda can
        // only capture effectively final locals.
        MenuItem[] options = new MenuItem[1];
        // Assigning inside the condition keeps the item as soon as it exists and is visible.
        Screens.runUntil(() -> (options[0] = ResolveTest.item(screen, R.id.action_resolve_options)) != null && options[0].isVisible(), 30);
        assertTrue(options[0].isVisible());
        options[0].getActionView().performClick();
        Fragment[] sheet = new Fragment[1];
        Screens.runUntil(() -> (sheet[0] = screen.getSupportFragmentManager()
                .findFragmentByTag(ChoiceBottomSheet.class.getName())) != null && sheet[0].getView() != null, 10);
        RecyclerView choices = sheet[0].getView().findViewById(R.id.choice_options);
        Screens.runUntil(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() > 0, 10);
        // Exactly two choices are offered, create and add to existing, in this order.
        assertEquals("[Create a ticket |  | , Add to an existing ticket |  | ]", ConversationDetailTest.rows(choices).toString());

        // Create a ticket: the conversation's properties are optional here, so the ticket form
        // opens at once, to resolve the conversation once the ticket is made.
        shadowOf(screen).clearNextStartedActivities();
        // Earlier started activities were cleared just above, so the next one polled for is the
        // one this click starts.
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Screens.runUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null, 10);
        assertEquals(133, started[0].requestCode);
        Intent ticket = started[0].intent;
        assertEquals("com.freshchat.agent.android.freshdesk.CreateTicketActivity", ticket.getComponent().getClassName());
        assertEquals(33, ticket.getLongExtra("EXTRA_CONVERSATION_ID", 0));
        // The resolve flag asks the ticket screen to resolve the conversation after the ticket is
        // made.
        assertTrue(ticket.getBooleanExtra("EXTRA_SHOULD_RESOLVE", false));
        assertEquals(1, backend.data().conversation(33).get("status").getAsInt()); // not resolved yet
    }
}

/*
 * Opens a customer's profile with the helpdesk integration switched on in the backend data, starts
 * the create-ticket form from it, and checks the prefilled form. A lone minus in the order number
 * is refused before any request, and a valid number then creates the ticket, whose stored fields
 * are checked. Finally the form's result is handed back to the profile, which must list the new
 * ticket. openProfileWithTickets and field are package-level helpers that CreateTicketFieldsTest
 * also uses, so changes to them affect both classes.
 */
package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;


import com.freshchat.agent.android.activity.UserProfileActivity;
import com.freshchat.agent.android.freshdesk.CreateTicketActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

/**
 * Create: from the customer's profile (conversation 31), the ticket form comes from the
 * stand-in's helpdesk form, prefilled from the customer; an invalid value is refused with the
 * form's message, and once mended the ticket is created for the customer and listed on the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTicketTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        // A failed start leaves backend null, and stop is then skipped.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Signed in with the helpdesk integration on, the profile of customer 801 showing its tickets. */
    static UserProfileActivity openProfileWithTickets(StubBackend backend) {
        // The integration on the account and the feature on the signed-in agent are both added
        // before the profile opens, so they are in place when the app loads them.
        JsonObject helpdesk = new JsonObject();
        helpdesk.addProperty("integrationType", 3);
        helpdesk.addProperty("version", "V2");
        helpdesk.addProperty("enabled", true);
        backend.data().account().getAsJsonArray("enabledIntegrations").add(helpdesk);
        JsonObject feature = new JsonObject();
        feature.addProperty("feature", "INTEGRATION_FRESHDESK");
        feature.addProperty("enabled", true);
        backend.data().signedIn().getAsJsonArray("features").add(feature);
        UserProfileActivity profile = UserProfileTest.openProfile(backend);
        // runUntil only waits, so if no existing ticket shows, the profile is still returned and
        // the caller fails later.
        Screens.runUntil(() -> UserProfileTest.texts(profile.getWindow().getDecorView()).contains("[#4101] Order 4417 missing"), 20);
        return profile;
    }

    static EditText field(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Matches by content description, not visible text, and takes the first hit; no hit throws
        // IndexOutOfBoundsException, and a first hit that is not an EditText throws
        // ClassCastException.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (EditText) found.get(0);
    }

    @Test
    public void invalidFieldIsRefusedThenTheTicketIsCreated() throws Exception {
        backend = StubBackend.start();
        UserProfileActivity profile = openProfileWithTickets(backend);
        profile.findViewById(R.id.ll_see_all_tickets).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // The result handed back to the profile further down is matched through this started
        // intent and its request code.
        assertEquals(135, started.requestCode);
        assertEquals(".freshdesk.CreateTicketActivity", Screens.screenName(started.intent));

        CreateTicketActivity form = Robolectric.buildActivity(CreateTicketActivity.class, started.intent).setup().get();
        View root = form.getWindow().getDecorView();
        // The contact email is prefilled from the customer, so its appearing means the form is
        // built.
        Screens.runUntil(() -> UserProfileTest.texts(root).contains("dana@example.test"), 20);
        List<String> shown = UserProfileTest.texts(root);
        // Required fields carry an asterisk in their label, and Open and Low are the preselected
        // status and priority.
        assertTrue(shown.toString(), shown.containsAll(List.of("Subject", "Conversation with Dana Park", "Description",
                "Status *", "Open", "Priority *", "Low", "Order number *", "Contact email", "dana@example.test")));

        // A lone minus passes the number field's filter but is no whole number.
        EditText orderNumber = field(form, "Order number");
        orderNumber.setText("-");
        shadowOf(form).clickMenuItem(R.id.action_create);
        // The refusal is checked straight after the click with no waiting, and the backend must
        // have received no ticket request.
        assertTrue(UserProfileTest.texts(root).contains("Please enter a valid value"));
        assertTrue(backend.requests().stream().noneMatch(r -> r.path().equals("/app/freshdesk/ticket")));

        orderNumber.setText("4417");
        shadowOf(form).clickMenuItem(R.id.action_create);
        // Finishing marks the create call as done, and the toast names the number the backend gave
        // the ticket.
        Screens.runUntil(form::isFinishing, 20);
        assertEquals("Ticket #4103 created", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The customer already had two tickets, so the new one is at index 2.
        JsonObject ticket = backend.data().get("tickets").getAsJsonObject().get("801").getAsJsonArray().get(2).getAsJsonObject();
        assertEquals("Conversation with Dana Park", ticket.get("subject").getAsString());
        assertEquals(2, ticket.get("status").getAsInt());
        assertEquals(1, ticket.get("priority").getAsInt());
        JsonObject custom = ticket.getAsJsonObject("custom_fields");
        // Custom values arrive under custom_fields keyed by field name, including the prefilled
        // contact email.
        assertEquals("4417", custom.get("cf_order_number").getAsString());
        assertEquals("dana@example.test", custom.get("cf_contact_email").getAsString());

        // Back on the profile, its ticket list is read again and shows the new ticket.
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_OK, null);
        Screens.runUntil(() -> UserProfileTest.texts(profile.getWindow().getDecorView()).contains("[#4103] Conversation with Dana Park"), 20);
        assertTrue(UserProfileTest.texts(profile.getWindow().getDecorView()).contains("[#4103] Conversation with Dana Park"));
    }
}

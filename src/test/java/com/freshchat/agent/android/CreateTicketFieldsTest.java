/*
 * Adds five fields of different kinds to the backend's helpdesk form, opens the create-ticket form
 * from a customer's profile and submits it three times. The first submit is refused in the form
 * itself, and the second is sent but refused by the backend because a required field is not shown
 * on the form. The third, once that field is no longer required in the backend's form data,
 * creates the ticket, whose custom fields are then checked kind by kind. The profile opener and
 * the field lookup come from CreateTicketTest.
 */
package com.freshchat.agent.android;

import static com.freshchat.agent.android.CreateTicketTest.field;
import static com.freshchat.agent.android.CreateTicketTest.openProfileWithTickets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.freshchat.agent.android.activity.UserProfileActivity;
import com.freshchat.agent.android.freshdesk.CreateTicketActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;

/**
 * Create: the rules of the form's field kinds and the helpdesk's own check (in a class of
 * its own, as the ticket form is kept for the app's lifetime).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTicketFieldsTest {

    private StubBackend backend;

    @After
    public void stopBackend() {
        // Null when StubBackend.start() failed, in which case there is nothing to stop.
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Each kind of field keeps its rule (a decimal, a required checkbox) and reaches the ticket as
     * the helpdesk takes it: a date as a timestamp, a checkbox as true, a nested field by level. A
     * field the form requires but does not show is refused by the helpdesk, with its message.
     */
    @Test
    public void fieldKindsReachTheTicketAndTheHelpdeskChecksWhatItRequires() throws Exception {
        backend = StubBackend.start();
        JsonArray form = backend.data().get("helpdeskForm").getAsJsonObject().getAsJsonArray("parsedTicketFields");
        // The specs are lenient JSON with single quotes and unquoted keys, which
        // JsonParser.parseString accepts; cf_region goes last because the backend's requirement is
        // later cleared by taking the array's last element.
        for (String field : List.of(
                "{fieldName: 'cf_visit', label: 'Visit', type: 'custom_date', requiredForAgents: true, position: 7, selectedInFreshchat: true}",
                "{fieldName: 'cf_refund', label: 'Refund', type: 'custom_decimal', position: 8, selectedInFreshchat: true}",
                "{fieldName: 'cf_agreed', label: 'Agreed', type: 'custom_checkbox', requiredForAgents: true, position: 9, selectedInFreshchat: true}",
                "{fieldName: 'category', label: 'Category', type: 'nested_field', position: 10, selectedInFreshchat: true,"
                        + " nestedFieldLevels: [{level: 1, fieldName: 'category', label: 'Category'}, {level: 2, fieldName: 'subcategory', label: 'Subcategory'}],"
                        + " parsedChoices: [{label: 'Hardware', preselected: true, parsedChoices: [{label: 'Laptop', preselected: true}]}]}",
                "{fieldName: 'cf_region', label: 'Region', type: 'custom_text', requiredForAgents: true, position: 11}")) {
            form.add(JsonParser.parseString(field));
        }
        UserProfileActivity profile = openProfileWithTickets(backend);
        // The tickets link starts the form for a result, and the started intent is built into the
        // activity by hand.
        profile.findViewById(R.id.ll_see_all_tickets).performClick();
        CreateTicketActivity ticketForm = Robolectric.buildActivity(CreateTicketActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        View root = ticketForm.getWindow().getDecorView();
        // Laptop is the preselected second-level choice and the email is the customer prefill, so
        // both showing means the form has finished building.
        Screens.runUntil(() -> UserProfileTest.texts(root).containsAll(List.of("Laptop", "dana@example.test")), 20);
        field(ticketForm, "Order number").setText("4417");
        // "1." has no digit after the point; with the required Agreed switch still off, this
        // submit must show exactly two error messages.
        field(ticketForm, "Refund").setText("1.");
        shadowOf(ticketForm).clickMenuItem(R.id.action_create);
        List<String> shown = UserProfileTest.texts(root);
        assertEquals(shown.toString(), 2, shown.stream().filter("Please enter a valid value"::equals).count());

        field(ticketForm, "Refund").setText("2.5");
        ArrayList<View> agreed = new ArrayList<>();
        // The label may match more than one view by content description, so only the SwitchCompat
        // is taken.
        root.findViewsWithText(agreed, "Agreed", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((SwitchCompat) agreed.stream().filter(v -> v instanceof SwitchCompat).findFirst().get()).setChecked(true);
        shadowOf(ticketForm).clickMenuItem(R.id.action_create);
        // This toast is the backend's own check failing on cf_region, which is required but not on
        // the form.
        Screens.runUntil(() -> "Validation failed".equals(ShadowToast.getTextOfLatestToast()), 20);
        assertEquals("Validation failed", ShadowToast.getTextOfLatestToast());
        // The form stays open and customer 801 still has only its two existing tickets, so nothing
        // was created.
        assertTrue(!ticketForm.isFinishing() && backend.data().get("tickets").getAsJsonObject().get("801").getAsJsonArray().size() == 2);

        // Clearing the requirement in the backend's form data lets the same submit through without
        // rebuilding the form.
        form.get(form.size() - 1).getAsJsonObject().addProperty("requiredForAgents", false);
        shadowOf(ticketForm).clickMenuItem(R.id.action_create);
        Screens.runUntil(ticketForm::isFinishing, 20);
        // Index 2 is the new ticket, after the customer's existing two.
        JsonObject custom = backend.data().get("tickets").getAsJsonObject().get("801").getAsJsonArray().get(2)
                .getAsJsonObject().getAsJsonObject("custom_fields");
        // A date is sent as a timestamp, so only its year-month-day-T shape is checked.
        assertTrue(custom.toString(), custom.get("cf_visit").getAsString().matches("\\d{4}-\\d{2}-\\d{2}T.*"));
        assertEquals("2.5", custom.get("cf_refund").getAsString());
        assertTrue(custom.get("cf_agreed").getAsBoolean());
        // The nested field is split by level: level one under category, level two under
        // subcategory, each from its preselected choice.
        assertEquals("Hardware", custom.get("category").getAsString());
        assertEquals("Laptop", custom.get("subcategory").getAsString());
    }
}

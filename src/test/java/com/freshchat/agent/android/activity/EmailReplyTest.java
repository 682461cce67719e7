/*
 * Drives the email reply flow across ConversationDetailActivity and EmailComposeActivity against
 * the class-wide StubBackend. open sets up the inbox first and waits until the backend sees the
 * conversation's realtime subscription. compose checks the From line and builds the compose screen
 * from the intent the compose button starts. typeBody reaches the editor WebView's JavaScript
 * interface by reflection and reports a change and then the HTML. Outcomes are checked in the
 * backend's stored data. Tests that add messages or reactions to that shared data remove them in
 * finally blocks, so each test in the class starts from the same conversations.
 */
package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.email.EmailComposeActivity;
import com.freshchat.agent.android.util.UiHelper;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * In an email conversation, compose an email reply (recipients, From, body in the rich
 * editor, an attachment) and send it; react to a message and take the reaction back.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailReplyTest extends ConversationOnline {

    /**
     * Starts the app signed in with the inbox open (it holds the realtime socket), then opens a
     * conversation as its rows do and waits for its live channel.
     */
    private static ConversationDetailActivity open(long conversationId, String userName) {
        Robolectric.buildActivity(ConversationListActivity.class, Screens.startSignedIn(backend)).setup();
        // Builds the same intent an inbox row builds, on channel 21, and points it at the detail
        // activity so that Robolectric can build that activity.
        Intent intent = UiHelper.getConversationIntent(RuntimeEnvironment.getApplication(), conversationId, userName, 21)
                .setClass(RuntimeEnvironment.getApplication(), ConversationDetailActivity.class);
        ConversationDetailActivity screen = Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup().get();
        // Subscription names start with "conversation-" and the id. Waiting here keeps later steps
        // that depend on pushed updates from racing the subscription.
        Screens.runUntil(() -> backend.realtimeSubscriptions().stream().anyMatch(name -> name.startsWith("conversation-" + conversationId)), 60);
        return screen;
    }

    /** Opens the email conversation's compose screen, as the compose button does. */
    private static EmailComposeActivity compose(ConversationDetailActivity conversation) {
        View composeButton = conversation.findViewById(R.id.compose_button);
        // Waits for the button to become visible before the From text is read and the button is
        // clicked.
        Screens.runUntil(() -> composeButton.getVisibility() == View.VISIBLE, 30);
        assertEquals("support@acme.example.test", ((TextView) conversation.findViewById(R.id.from_text)).getText().toString());
        composeButton.performClick();
        Intent intent = Screens.nextStartedActivity(5);
        assertEquals(".activity.email.EmailComposeActivity", Screens.screenName(intent));
        // Built from the started intent, so the compose screen gets the conversation's extras.
        return Robolectric.buildActivity(EmailComposeActivity.class, intent).setup().get();
    }

    /** What the editor page hands RichEditor when the agent types: a change, then the content. */
    private static void typeBody(EmailComposeActivity screen, String html) throws Exception {
        // The shadow returns the object the editor registered under the JavaScript name
        // injectedObject, which is what the page itself calls.
        Object page = shadowOf((WebView) screen.findViewById(R.id.editor)).getJavascriptInterface("injectedObject");
        Method changed = page.getClass().getDeclaredMethod("onContentChanged");
        Method received = page.getClass().getDeclaredMethod("onContentReceived", String.class);
        // setAccessible lifts Java's access checks, which would otherwise block invoke on a method
        // or class that is not public.
        changed.setAccessible(true);
        received.setAccessible(true);
        changed.invoke(page);
        // Lets work posted by the change callback run before the content arrives, in the same
        // order the page reports them.
        Screens.runUntil(() -> false, 1);
        received.invoke(page, html);
        Screens.runUntil(() -> false, 1);
    }

    private static List<String> chips(View field) {
        List<String> chips = new ArrayList<>();
        ViewGroup group = field.findViewById(R.id.email_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only Chip children are read as recipients, and any other child of the group is
            // skipped.
            if (group.getChildAt(i) instanceof Chip) {
                chips.add(((Chip) group.getChildAt(i)).getText().toString());
            }
        }
        return chips;
    }

    /** Types into a recipient field and picks the first suggestion the stand-in gives. */
    private static void pickRecipient(View field, String typed) {
        ((EditText) field.findViewById(R.id.email_input)).setText(typed);
        RecyclerView suggestions = field.findViewById(R.id.suggestions);
        // Waits for laid-out child views as well as adapter items, because a click needs a view
        // and not only data.
        Screens.runUntil(() -> suggestions.getAdapter().getItemCount() > 0 && suggestions.getChildCount() > 0, 20);
        // The first child view is the first suggestion, so the picked recipient is the top match.
        suggestions.getChildAt(0).performClick();
    }

    @Test
    public void composesAndSendsAnEmailReply() throws Exception {
        ConversationDetailActivity conversation = open(38, "Lia Moor");
        EmailComposeActivity screen = compose(conversation);

        // To holds the customer; Cc gets an agent picked from the suggestions.
        assertEquals(List.of("Lia Moor"), chips(screen.findViewById(R.id.field_to)));
        // Expanding reveals the Cc block, which is checked next.
        screen.findViewById(R.id.expand).performClick();
        View cc = screen.findViewById(R.id.cc_block);
        assertEquals(View.VISIBLE, cc.getVisibility());
        pickRecipient(cc, "bea");
        assertEquals(List.of("Bea Kim"), chips(cc));
        // The suggestions come from the agents search, which carries the typed text as its search
        // parameter.
        assertEquals("bea", ConversationDetailTest.requests(backend, "/app/agents", "search", "bea").get(0).params().get("search"));

        // An attachment from the device, and the body.
        screen.findViewById(R.id.attachment).performClick();
        // Gives the attachment sheet time to be added before it is looked up by its tag.
        Screens.runUntil(() -> false, 1);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ATTACHMENT_TAG");
        // tapText finds the option by its label and clicks that label's nearest clickable
        // ancestor.
        tapText(sheet.getView(), screen.getString(R.string.choose_files_from_device));
        Intent picker = Screens.nextStartedActivity(5);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The file is written into the app's cache directory, so the picked Uri points at real
        // bytes that the upload can read.
        File file = new File(screen.getCacheDir(), "receipt-4417.txt");
        Files.writeString(file.toPath(), "Receipt 4417\n");
        // Delivers the result the picker would return, with the file's Uri as the data.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("receipt-4417.txt", ((TextView) screen.findViewById(R.id.file_name)).getText().toString());
        typeBody(screen, "<p>A new lamp is on its way.</p>");

        View send = screen.findViewById(R.id.send_button);
        assertTrue(send.isEnabled());
        send.performClick();
        // The two activities were built separately, so the next call hands the compose result to
        // the conversation by hand. The wait on the backend below shows that the email is sent
        // after that.
        assertTrue(screen.isFinishing());
        shadowOf(conversation).receiveResult(new Intent(conversation, EmailComposeActivity.class),
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The stand-in keeps the email with its recipients, sender, subject and the uploaded file.
        Screens.runUntil(() -> backend.data().conversation(38).getAsJsonArray("messages").size() == 2, 90);
        JsonObject email = backend.data().conversation(38).getAsJsonArray("messages").get(1).getAsJsonObject()
                .getAsJsonArray("messageFragments").get(0).getAsJsonObject();
        assertEquals(9, email.get("fragmentType").getAsInt());
        assertEquals("<p>A new lamp is on its way.</p>", email.get("html_content").getAsString());
        // No subject was typed, so the subject must come from the conversation's existing email.
        assertEquals("Broken lamp", email.get("subject").getAsString());
        assertEquals("support@acme.example.test", email.getAsJsonObject("from").get("email").getAsString());
        assertEquals("lia@customer.example.test", email.getAsJsonArray("to").get(0).getAsJsonObject().get("email").getAsString());
        assertEquals("bea@acme.example.test", email.getAsJsonArray("cc").get(0).getAsJsonObject().get("email").getAsString());
        // Bcc stays empty because nothing was picked there.
        assertEquals(0, email.getAsJsonArray("bcc").size());
        assertEquals("receipt-4417.txt", email.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
        // The attachment is stored as its own file and referenced by fileHash. Decoding the stored
        // base64 must give back the file's exact content.
        JsonObject stored = backend.data().file("fileHash",
                email.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileHash").getAsString());
        assertEquals("Receipt 4417\n", new String(Base64.getDecoder().decode(stored.get("base64").getAsString()), StandardCharsets.UTF_8));

        // The conversation shows it.
        RecyclerView list = ConversationDetailTest.list(conversation);
        Screens.runUntil(() -> list.getAdapter().getItemCount() == 2, 30);
        List<String> rows = ConversationDetailTest.rows(list);
        // Row 1 is the sent reply, shown after the customer's email in row 0.
        assertTrue(rows.toString(), rows.get(1).contains("Broken lamp") && rows.get(1).contains("receipt-4417.txt"));
        // The customer's email shows its quoted text on a tap, fetched by its reference.
        list.scrollToPosition(0);
        Screens.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 5);
        View customerEmail = list.findViewHolderForAdapterPosition(0).itemView;
        customerEmail.findViewById(R.id.quoted_text).performClick();
        // The holder is read again on each poll, because rebinding can replace the item view that
        // was clicked.
        Screens.runUntil(() -> list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.quoted_text_content).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quoted_text_content).getVisibility());
        // The quoted text is fetched by the email's fileHash, together with the conversation id.
        assertEquals("38", ConversationDetailTest.requests(backend, "/app/agent/inbox/conversation/email/quoted", "fileHash", "quoted-701").get(0).params().get("convId"));
    }

    @Test
    public void refusesAnEmptyBodyAndRecipientsNotPicked() throws Exception {
        EmailComposeActivity screen = compose(open(38, "Lia Moor"));
        View send = screen.findViewById(R.id.send_button);
        // No body and no attachment; then a body of markup only.
        assertFalse(send.isEnabled());
        typeBody(screen, "<p><br></p>");
        // Markup with no visible text still counts as an empty body.
        assertFalse(send.isEnabled());
        typeBody(screen, "<p>Sorry about that.</p>");
        assertTrue(send.isEnabled());

        // An address typed into a field is not taken: recipients come only from the suggestions.
        View to = screen.findViewById(R.id.field_to);
        EditText input = to.findViewById(R.id.email_input);
        input.setText("lia.at.example");
        // The Done action tries to add the typed text as an address, and a typed address is
        // refused with a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(screen.getString(R.string.not_allowed), ShadowToast.getTextOfLatestToast());
        // Only the customer's chip remains after the refusal.
        assertEquals(List.of("Lia Moor"), chips(to));
        // A recipient picked twice is kept once.
        pickRecipient(to, "bea");
        // Picks the same top suggestion a second time.
        pickRecipient(to, "bea");
        assertEquals("Mail already added", ShadowToast.getTextOfLatestToast());
        // The duplicate is dropped, and the chips keep the order in which they were picked.
        assertEquals(List.of("Lia Moor", "Bea Kim"), chips(to));
    }

    @Test
    public void repliesToARecipientWhoSharesTheCustomersName() throws Exception {
        // The agent's last email went to the customer and to her second address, under one name.
        JsonArray messages = backend.data().conversation(38).getAsJsonArray("messages");
        // A copy of the customer's email, rewritten as a message from agent 1001, whose to-list is
        // then replaced with two addresses under the same name.
        JsonObject agentEmail = messages.get(0).getAsJsonObject().deepCopy();
        agentEmail.addProperty("messageId", 702);
        agentEmail.addProperty("messageUserId", 1001);
        agentEmail.addProperty("messageUserType", 2);
        agentEmail.addProperty("messageUserName", "Alex Stone");
        agentEmail.getAsJsonArray("messageFragments").get(0).getAsJsonObject().add("to", JsonParser.parseString(
                "[{\"name\": \"Lia Moor\", \"email\": \"lia@customer.example.test\"},"
                        + " {\"name\": \"Lia Moor\", \"email\": \"lia.work@customer.example.test\"}]"));
        // This is appended to the shared backend data, so the finally block trims it off again.
        messages.add(agentEmail);
        try {
            ConversationDetailActivity conversation = open(38, "Lia Moor");
            EmailComposeActivity screen = compose(conversation);
            typeBody(screen, "<p>To both of your addresses.</p>");
            screen.findViewById(R.id.send_button).performClick();
            shadowOf(conversation).receiveResult(new Intent(conversation, EmailComposeActivity.class),
                    shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

            // The reply goes to both addresses.
            Screens.runUntil(() -> messages.size() == 3, 90);
            JsonArray to = messages.get(2).getAsJsonObject().getAsJsonArray("messageFragments").get(0).getAsJsonObject()
                    .getAsJsonArray("to");
            // Both addresses are kept even though they share one name.
            assertEquals(2, to.size());
            assertEquals("lia@customer.example.test", to.get(0).getAsJsonObject().get("email").getAsString());
            assertEquals("lia.work@customer.example.test", to.get(1).getAsJsonObject().get("email").getAsString());
        } finally {
            // Trims back to the single original message whether or not the test passed, so other
            // tests in the class see the conversation unchanged.
            while (messages.size() > 1) {
                messages.remove(messages.size() - 1);
            }
        }
    }

    @Test
    public void opensTheFormattingPanelBeforeTheEditorReportsItsOptions() throws Exception {
        EmailComposeActivity screen = compose(open(38, "Lia Moor"));
        // The panel is asked for at once, before the editor page has reported which formatting
        // options are active.
        screen.findViewById(R.id.formatting_button).performClick();
        Screens.runUntil(() -> false, 1);
        // A fragment in the container shows that the panel opened without those options.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
    }

    @Test
    public void setsAndTakesBackAReaction() {
        ConversationDetailActivity screen = open(39, "Max Rowe");
        RecyclerView list = ConversationDetailTest.list(screen);
        // Waits for exactly one message and one laid-out row, so getChildAt(0) below is that
        // message.
        Screens.runUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1, 30);
        View message = list.getChildAt(0).findViewById(R.id.message_fragments_container);
        View reactions = list.getChildAt(0).findViewById(R.id.reactions_view);
        // The message has no reactions yet, so the reactions view starts hidden.
        assertEquals(View.GONE, reactions.getVisibility());

        // Like, from the message's options.
        ((ViewGroup) message).getChildAt(0).performLongClick();
        Screens.runUntil(() -> false, 1);
        DialogFragment options = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MSG_OPTIONS_TAG");
        tapText(options.getView(), screen.getString(R.string.hs_like_label));
        Screens.runUntil(() -> list.getChildAt(0).findViewById(R.id.reactions_view).getVisibility() == View.VISIBLE, 30);
        JsonObject reaction = backend.data().conversation(39).getAsJsonArray("messages").get(0).getAsJsonObject()
                .getAsJsonArray("reactions").get(0).getAsJsonObject();
        // The backend stores the emoji as code points in text, while the row shows the characters
        // themselves.
        assertEquals("U+2764U+FE0F", reaction.get("emoji").getAsString());
        // 1001 is the signed-in agent who reacted.
        assertEquals(1001, reaction.getAsJsonArray("agent_ids").get(0).getAsLong());
        assertEquals("\u2764\uFE0F", ((TextView) list.getChildAt(0).findViewById(R.id.reaction_1)).getText().toString());

        // The reactions sheet names the agent; a tap on the agent's reaction takes it back.
        list.getChildAt(0).findViewById(R.id.reactions_view).performClick();
        Screens.runUntil(() -> false, 1);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("REACTIONS_BOTTOM_SHEET_TAG");
        // Tapping the agent's own entry removes that reaction, and the reactions view hides once
        // none are left.
        tapText(sheet.getView(), "Alex Stone");
        Screens.runUntil(() -> list.getChildAt(0).findViewById(R.id.reactions_view).getVisibility() == View.GONE, 30);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.reactions_view).getVisibility());
        // The backend's reaction list is empty as well, so the removal reached the server.
        assertEquals(0, backend.data().conversation(39).getAsJsonArray("messages").get(0).getAsJsonObject()
                .getAsJsonArray("reactions").size());
    }

    /** Recreated with its screen (e.g. on rotation), the reactions sheet still lists who reacted. */
    @Test
    public void theReactionsSheetKeepsItsRowsWhenRecreated() {
        // Adds a reaction straight into the backend data before opening, and the finally block
        // removes it again.
        JsonObject first = backend.data().conversation(39).getAsJsonArray("messages").get(0).getAsJsonObject();
        first.add("reactions", JsonParser.parseString("[{\"id\": 3901, \"emoji\": \"U+2764U+FE0F\", \"agent_ids\": [1001]}]"));
        try {
            ActivityController<ConversationDetailActivity> controller = ConversationDetailTest.openController(backend, 39, "Max Rowe", 21);
            RecyclerView list = ConversationDetailTest.list(controller.get());
            Screens.runUntil(() -> list.getChildCount() == 1
                    && list.getChildAt(0).findViewById(R.id.reactions_view).getVisibility() == View.VISIBLE, 30);
            list.getChildAt(0).findViewById(R.id.reactions_view).performClick();
            Screens.runUntil(() -> false, 1);

            // recreate destroys and rebuilds the activity as a rotation would, so the sheet must
            // be found again through the new activity's fragment manager.
            controller.recreate();
            Screens.runUntil(() -> false, 5);
            DialogFragment sheet = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("REACTIONS_BOTTOM_SHEET_TAG");
            RecyclerView rows = sheet.getView().findViewById(R.id.recycler_view);
            // One row, for the single reaction by agent 1001.
            assertEquals(1, rows.getAdapter().getItemCount());
        } finally {
            first.remove("reactions");
        }
    }

    /**
     * Searches the view tree depth first for TextViews whose text equals the given text and clicks
     * each match's nearest clickable ancestor. The search continues after a match, so every
     * matching view is tapped.
     */
    private static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View target = root;
            // Climbs until it reaches an ancestor with a click listener, so each matching text
            // must have one somewhere above it.
            while (!target.hasOnClickListeners()) {
                target = (View) target.getParent();
            }
            target.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}

/*
 * Drives the conversation screen under Robolectric against the inherited stub backend, then checks
 * both what the backend stored and what the message list shows. Each test opens conversation 31 or
 * 32 and waits for its messages to load. It then clicks and types on the real views, and polls
 * with Screens.runUntil until the stored data or the list catches up. lastStored turns the newest
 * stored message into one short string that assertions can compare. type, attach and lastRowIcon
 * hold the composer, file-picking and status-icon steps that several tests repeat. Within a test
 * each step builds on the previous one, so their order matters.
 */
package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.fragment.ReplyTypeBottomSheetDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

/**
 * The agent replies in the open conversation, as a message to the customer or as a private
 * note, and the stand-in keeps what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest extends ConversationOnline {

    /** The conversation's newest message as the stand-in keeps it: its type, then each part's text (or file hash). */
    static String lastStored(long conversationId) {
        // The backend's data object is the lock; the other direct reads of it in this file take it
        // too, so the messages array is read in one piece while the screen is sending.
        synchronized (backend.data()) {
            JsonArray messages = backend.data().conversation(conversationId).getAsJsonArray("messages");
            // Takes the newest message only. An empty messages array makes get(-1) throw, so
            // callers use this only on conversations that already hold messages.
            JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
            StringBuilder text = new StringBuilder(last.get("messageType").getAsString()).append(':');
            for (var fragment : last.getAsJsonArray("messageFragments")) {
                JsonObject part = fragment.getAsJsonObject();
                // A fragment adds its content if it has one, otherwise its fileHash. For example,
                // a reply with one text fragment gives "0: Your parcel left today.", and a
                // file-only message gives "0: hash-invoice-4417".
                text.append(' ').append(part.has("content") ? part.get("content").getAsString() : part.get("fileHash").getAsString());
            }
            return text.toString();
        }
    }

    static void type(ConversationDetailActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.message_edit_text)).setText(text);
        // The condition is never true, so runUntil runs for its whole limit of 1. This gives the
        // screen time to react to the new text, for example by enabling the send button.
        Screens.runUntil(() -> false, 1);
    }

    @Test
    public void sendsAReplyAndAPrivateNote() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        // Waits for at least three rows so the conversation's earlier messages are in place before
        // the row count is taken.
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 3, 30);
        // Kept so the test can later check that sending adds exactly one row.
        int before = list.getAdapter().getItemCount();
        View send = screen.findViewById(R.id.send_button);

        type(screen, "Your parcel left today.");
        assertTrue(send.isEnabled());
        send.performClick();
        // Waits on the stored message before asserting its exact form. A reply is stored with
        // messageType 0.
        Screens.runUntil(() -> lastStored(31).contains("Your parcel"), 30);
        assertEquals("0: Your parcel left today.", lastStored(31));
        // The list can lag behind the backend, so the test polls until the last row carries the
        // text before reading the rows.
        Screens.runUntil(() -> ConversationDetailTest.rows(list).get(list.getAdapter().getItemCount() - 1)
                .contains("Your parcel left today."), 30);
        List<String> rows = ConversationDetailTest.rows(list);
        assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("Your parcel left today."));
        // After a send, the composer is empty again.
        assertEquals("", ((EditText) screen.findViewById(R.id.message_edit_text)).getText().toString());
        // The stand-in's copy takes the place of the one shown while sending: one row more, not two.
        Screens.runUntil(() -> lastRowIcon(list) == R.drawable.hs__sent_icon, 10);
        assertEquals(before + 1, list.getAdapter().getItemCount());

        // The toggle offers the reply types; a private note goes to reply_private.
        screen.findViewById(R.id.reply_toggle).performClick();
        // The sheet is looked up by its class name, which is the tag it is shown with; runUntil
        // waits until it is attached.
        Screens.runUntil(() -> screen.getSupportFragmentManager()
                .findFragmentByTag(ReplyTypeBottomSheetDialogFragment.class.getName()) != null, 30);
        ReplyTypeBottomSheetDialogFragment sheet = (ReplyTypeBottomSheetDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ReplyTypeBottomSheetDialogFragment.class.getName());
        RecyclerView types = sheet.getView().findViewById(R.id.fc_recyclerview_list);
        // Finds the position of the first row that contains the private-note label. If no row
        // matches, findFirst().get() throws, which fails the test.
        int note = ConversationDetailTest.rows(types).indexOf(ConversationDetailTest.rows(types).stream()
                .filter(row -> row.contains(screen.getString(R.string.private_note))).findFirst().get());
        types.findViewHolderForAdapterPosition(note).itemView.performClick();
        Screens.runUntil(() -> false, 1);
        // Once the private-note type is picked, the toggle stays activated and the next send goes
        // out as a note.
        assertTrue(screen.findViewById(R.id.reply_toggle).isActivated());
        type(screen, "Checked with the warehouse.");
        send.performClick();
        Screens.runUntil(() -> lastStored(31).contains("warehouse"), 30);
        // A private note is stored with messageType 1000, unlike a reply's 0.
        assertEquals("1000: Checked with the warehouse.", lastStored(31));
    }

    @Test
    public void sendsACannedResponsePickedFromTheList() {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 3, 30);
        screen.findViewById(R.id.canned_response_button).performClick();
        // nextStartedActivity waits for the intent the canned-response button started.
        Intent canned = Screens.nextStartedActivity(5);
        assertEquals(".activity.CannedResponseListActivity", Screens.screenName(canned));
        // Robolectric records started activities but does not launch them. The picker is therefore
        // built by hand from the captured intent.
        CannedResponseListActivity picker = Robolectric.buildActivity(CannedResponseListActivity.class, canned).setup().get();
        ExpandableListView responses = picker.findViewById(R.id.list);
        Screens.runUntil(() -> responses.getAdapter() != null && responses.getAdapter().getCount() > 0, 30);

        // A search opens the groups with what matches; a pick shows the preview, whose button uses it.
        Menu menu = ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery("hello", false);
        // The search leaves two visible entries: the opened group and its match. In an expanded
        // list, flat position 1 is the first entry under group 0, so the click below picks a
        // response rather than toggling the group.
        Screens.runUntil(() -> responses.getChildCount() == 2, 5);
        assertEquals(2, responses.getChildCount());
        responses.performItemClick(responses.getChildAt(1), 1, responses.getItemIdAtPosition(1));
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.canned_response_use_button).performClick();
        // The preview's use button ends the picker, which sets the result handed back next.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the conversation screen, as the system
        // would when the picker closes.
        shadowOf(screen).receiveResult(canned, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // It is sent at once, with the placeholder it holds described from the registry (no inline value).
        Screens.runUntil(() -> lastStored(31).contains("how can I help"), 30);
        // The stored text keeps the placeholder as written, not filled in.
        assertEquals("0: Hi {{user.first_name}}, how can I help?", lastStored(31));
        assertEquals(screen.getString(R.string.canned_response_sent), ShadowToast.getTextOfLatestToast());
        synchronized (backend.data()) {
            JsonArray messages = backend.data().conversation(31).getAsJsonArray("messages");
            JsonObject meta = messages.get(messages.size() - 1).getAsJsonObject().getAsJsonArray("placeholderMeta").get(0).getAsJsonObject();
            // Joins category, key and altText with slashes so that a single assertion checks all
            // three fields.
            assertEquals("user/first_name/", meta.get("category").getAsString() + "/" + meta.get("key").getAsString()
                    + "/" + meta.get("altText").getAsString());
        }
    }

    /** Attaches a new file of the device through the attach button's sheet and the system chooser. */
    static void attach(ConversationDetailActivity screen, String name, String text) throws Exception {
        // Writes the file into the app's cache directory so the Uri returned below points at real
        // content to upload.
        File file = new File(screen.getCacheDir(), name);
        Files.writeString(file.toPath(), text);
        screen.findViewById(R.id.attach_file_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_image_option).performClick();
        Intent chooser = Screens.nextStartedActivity(5);
        // The attach option must start a system chooser with ACTION_GET_CONTENT; the test then
        // answers it as the user's pick.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A visible file preview means the screen accepted the attachment. Callers can then read
        // the file name or send.
        Screens.runUntil(() -> screen.findViewById(R.id.attachment_preview_container_file).getVisibility() == View.VISIBLE, 10);
    }

    @Test
    public void sendsAFileFromTheDeviceWithTheReply() throws Exception {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 31, "Dana Park", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 3, 30);
        attach(screen, "receipt-31.txt", "Paid 12.50 EUR.");
        // The preview shows the file name taken from the picked Uri.
        assertEquals("receipt-31.txt", ((TextView) screen.findViewById(R.id.tv_attachment_preview_file_name)).getText().toString());

        // Sent, the file is uploaded first and goes with the text.
        type(screen, "Here is your receipt.");
        screen.findViewById(R.id.send_button).performClick();
        // Waits until the message holding the file and the text is stored.
        Screens.runUntil(() -> lastStored(31).contains("receipt"), 30);
        synchronized (backend.data()) {
            JsonArray messages = backend.data().conversation(31).getAsJsonArray("messages");
            JsonArray fragments = messages.get(messages.size() - 1).getAsJsonObject().getAsJsonArray("messageFragments");
            // The file fragment comes first and the text second. The asserts fix this order.
            JsonObject file = fragments.get(0).getAsJsonObject();
            assertEquals("receipt-31.txt", file.get("fileName").getAsString());
            assertEquals("Here is your receipt.", fragments.get(1).getAsJsonObject().get("content").getAsString());
            // Looks up the uploaded file by the hash the message carries and decodes its base64
            // body. Getting the written text back proves the file's own bytes were uploaded.
            JsonObject stored = backend.data().file("fileHash", file.get("fileHash").getAsString());
            assertEquals("Paid 12.50 EUR.", new String(Base64.getDecoder().decode(stored.get("base64").getAsString())));
        }

        // A quick-access file of the account is picked from its list and goes as it is, by its hash.
        screen.findViewById(R.id.attach_file_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attach_files_option).performClick();
        // The quick-files option starts the app's own list screen rather than the system chooser.
        Intent quick = Screens.nextStartedActivity(5);
        assertEquals(".activity.FilesQuickAttachActivity", Screens.screenName(quick));
        FilesQuickAttachActivity picker = Robolectric.buildActivity(FilesQuickAttachActivity.class, quick).setup().get();
        RecyclerView files = picker.findViewById(R.id.quick_attach_file_list);
        // Waits for exactly one file in the list and for its row to be bound, so the click below
        // has a view to hit.
        Screens.runUntil(() -> files.getAdapter().getItemCount() == 1 && files.findViewHolderForAdapterPosition(0) != null, 30);
        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.attach_btn_layout).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(quick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the returned result reach the composer's preview before the name is read.
        Screens.runUntil(() -> false, 1);
        assertEquals("invoice-4417.txt", ((TextView) screen.findViewById(R.id.tv_attachment_preview_file_name)).getText().toString());
        screen.findViewById(R.id.send_button).performClick();
        Screens.runUntil(() -> lastStored(31).contains("invoice-4417"), 30);
        // The composer was cleared by the earlier send, so this message holds only the file,
        // stored by its existing hash.
        assertEquals("0: hash-invoice-4417", lastStored(31));
    }

    /** The status icon of the newest row, as a drawable resource id. */
    private static int lastRowIcon(RecyclerView list) {
        // Needs at least one row: with an empty adapter, last is -1 and no view holder is ever
        // found.
        int last = list.getAdapter().getItemCount() - 1;
        // Scrolling makes the list bind the last row, so findViewHolderForAdapterPosition can
        // return it.
        list.scrollToPosition(last);
        Screens.runUntil(() -> list.findViewHolderForAdapterPosition(last) != null, 5);
        ImageView icon = list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.message_read_indicator);
        // Robolectric's drawable shadow tells which resource the icon was loaded from, so callers
        // compare it with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void refusesAnEmptyReplyAndSendsAgainAfterAFailedCall() throws Exception {
        ConversationDetailActivity screen = ConversationDetailTest.open(backend, 32, "Eli Ross", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        // Waits for at least one row, since lastStored just below reads the newest stored message.
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 1, 30);
        View send = screen.findViewById(R.id.send_button);
        // Kept to prove that a failed call stores nothing.
        String before = lastStored(32);

        // Nothing typed, or only spaces: the button is off, and a send anyway is refused.
        assertFalse(send.isEnabled());
        type(screen, "   ");
        assertFalse(send.isEnabled());
        // performClick calls the click listener even on a disabled view. This checks that the
        // screen itself refuses blank text and shows the toast.
        send.performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());

        // The reply call fails: the message stays in the list, not marked sent, and nothing is kept.
        backend.failNext("/app/agent/inbox/conversation/reply", 500);
        type(screen, "Are you still there?");
        send.performClick();
        // First waits for the reply request to be made, then runs two more so the failure can be
        // handled before the checks.
        Screens.runUntil(() -> backend.requests().stream().anyMatch(r -> r.path().endsWith("/conversation/reply")), 30);
        Screens.runUntil(() -> false, 2);
        assertEquals(before, lastStored(32));
        List<String> rows = ConversationDetailTest.rows(list);
        assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("Are you still there?"));
        // The failed message keeps the in-progress icon rather than the sent one.
        assertEquals(R.drawable.hs__message_status_in_progress, lastRowIcon(list));

        // Sent again, it is kept and shows as sent.
        type(screen, "Are you still there?");
        send.performClick();
        Screens.runUntil(() -> lastStored(32).contains("still there"), 30);
        assertEquals("0: Are you still there?", lastStored(32));
        // On the retry, the last row changes to the sent icon once the backend has the message.
        Screens.runUntil(() -> lastRowIcon(list) == R.drawable.hs__sent_icon, 10);
        assertEquals(R.drawable.hs__sent_icon, lastRowIcon(list));

        // The upload of an attached file fails: the message shows as failed, with the code's
        // message, and is not sent; attached and sent again, it goes.
        backend.failNext("/app/file/upload", 500);
        attach(screen, "photo-32.txt", "A photo.");
        send.performClick();
        Screens.runUntil(() -> lastRowIcon(list) == R.drawable.hs__message_send_failed, 30);
        assertEquals(R.drawable.hs__message_send_failed, lastRowIcon(list));
        assertEquals(screen.getString(R.string.fch_getting_file_info_error), ShadowToast.getTextOfLatestToast());
        // Nothing new is stored after the failed upload: the newest message is still the earlier
        // reply.
        assertEquals("0: Are you still there?", lastStored(32));
        attach(screen, "photo-32.txt", "A photo.");
        send.performClick();
        Screens.runUntil(() -> lastStored(32).contains("/files/"), 30);
        // The stored value has a generated part before the file name. Only the /files/ segment and
        // the name's ending are checked.
        assertTrue(lastStored(32), lastStored(32).endsWith("-photo-32.txt"));
    }
}

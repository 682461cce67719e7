package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.fragment.ReadAgentsBottomSheetDialogFragment;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.viewmodel.AudioViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import player.PlayerListener;

import stub.backend.StubBackend;

/**
 * From the inbox, open a conversation and read it, with every kind of message the app's
 * model has.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailTest extends ConversationOnline {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the app signed in, waits for the inbox, then opens a conversation as its rows do. */
    static ConversationDetailActivity open(StubBackend backend, long conversationId, String userName, long channelId) {
        return openController(backend, conversationId, userName, channelId).get();
    }

    static ActivityController<ConversationDetailActivity> openController(StubBackend backend, long conversationId, String userName, long channelId) {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(".activity.ConversationListActivity", Screens.screenName(Screens.startSignedIn(backend)));
        Intent intent = UiHelper.getConversationIntent(app, conversationId, userName, channelId)
                .setClass(app, ConversationDetailActivity.class);
        return Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup();
    }

    public static RecyclerView list(ConversationDetailActivity screen) {
        return screen.findViewById(R.id.message_list);
    }

    /** The row at an adapter position, scrolled into view; null when the list got shorter meanwhile. */
    private static View row(RecyclerView list, int position) {
        Screens.runUntil(() -> {
            if (list.findViewHolderForAdapterPosition(position) != null || position >= list.getAdapter().getItemCount()) {
                return true;
            }
            // Again each time: a page that lands meanwhile scrolls the screen to its newest message.
            list.scrollToPosition(position);
            return false;
        }, 60);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** What each row shows: its visible texts, and the names of the views that hold no text. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row == null) {
                break;
            }
            StringBuilder out = new StringBuilder();
            describe(row, out);
            rows.add(out.toString());
        }
        return rows;
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            out.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows '" + text + "' in " + rows);
    }

    /** Taps a view as a finger would: the nearest enclosing view that takes taps gets it. */
    private static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The requests to a path whose parameter has this value, oldest first. */
    static List<StubBackend.RecordedRequest> requests(StubBackend backend, String path, String param, String value) {
        List<StubBackend.RecordedRequest> found = new ArrayList<>();
        for (StubBackend.RecordedRequest request : backend.requests()) {
            if (request.path().equals(path) && value.equals(request.params().get(param))) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void readsAConversationWithEveryKindOfMessage() {
        ConversationDetailActivity screen = open(backend, 37, "Kai Lund", 21);
        RecyclerView list = list(screen);
        Screens.runUntil(() -> list.getAdapter().getItemCount() > 30 && !requests(backend, "/app/conversation/read", "convId", "37").isEmpty(), 30);

        // The toolbar: customer, channel, assignee and group.
        assertEquals("Kai Lund", text(screen.getWindow().getDecorView(), R.id.name));
        assertEquals("via Website", text(screen.getWindow().getDecorView(), R.id.avatar_channel_icon));
        assertEquals("Alex Stone", text(screen.getWindow().getDecorView(), R.id.assigned_agent_name));
        assertEquals("Support", text(screen.getWindow().getDecorView(), R.id.assigned_group_name));
        // The customer's profile comes from usermeta: they are online.
        View online = screen.findViewById(R.id.online_status_indicator);
        Screens.runUntil(() -> online.getVisibility() == View.VISIBLE, 60);
        assertEquals(View.VISIBLE, online.getVisibility());
        assertEquals(1, requests(backend, "/app/public/usermeta", "userid", "807").size());

        // Two pages came: the latest 30 messages and, at once, the 30 before them.
        List<String> rows = rows(list);
        assertTrue(rows.get(0).contains("#list_item_load_more_progressbar"));
        assertTrue(rows.get(1).contains("Earlier message 6 |"));
        int first = indexOf(rows, "Tracking page");
        String[] expected = {
                "Tracking page: https://track.example.test/4417",
                "#image",
                "invoice-4417.txt",
                "Audio message",
                "Incoming call | Alex Stone",
                "#video_play_thumbnail",
                "Express delivery",
                "Shared a post",
                "Parcel 4417",
                "Track parcel",
                app.getString(R.string.freshchat_unknown_fragment),
                "Assigned to Alex Stone by Bea Kim at",
                "Warehouse confirms the parcel was lost.",
                "We have sent a new parcel today.",
                "Resolved by Alex Stone",
        };
        for (int i = 0; i < expected.length; i++) {
            assertTrue(expected[i] + " in " + rows.get(first + i), rows.get(first + i).contains(expected[i]));
        }
        assertEquals(first + expected.length, rows.size());
        // The link is a link; the call shows its recording in the audio player, with its length.
        TextView link = row(list, first).findViewById(R.id.content_text);
        assertEquals("https://track.example.test/4417", ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());
        assertTrue(rows.get(first + 4).contains("00:42"));
        // The instagram post shows its image once the link is found to be live.
        View post = row(list, first + 7).findViewById(R.id.instagram_image);
        Screens.runUntil(() -> post.getVisibility() == View.VISIBLE, 60);
        assertEquals(View.VISIBLE, post.getVisibility());
        // Play on the call fetches the recording's link and plays the recording to its end.
        row(list, first + 4).findViewById(R.id.viewPlayArea).performClick();
        LiveData<Map<String, PlayerListener.PlayerState>> playback =
                new ViewModelProvider(screen).get(AudioViewModel.class).getPlaybackStatesLiveData();
        Screens.runUntil(() -> playback.getValue() != null
                && playback.getValue().get("call-77") == PlayerListener.PlayerState.COMPLETED, 300);
        assertEquals(PlayerListener.PlayerState.COMPLETED, playback.getValue().get("call-77"));
        assertEquals(1, requests(backend, "/app/conversation/caller/recording", "callId", "call-77").size());
        // A private note is set apart from replies: no read indicator, a bubble of its own.
        View note = row(list, first + 12);
        View reply = row(list, first + 13);
        assertEquals(View.GONE, note.findViewById(R.id.message_read_indicator).getVisibility());
        assertEquals(View.VISIBLE, reply.findViewById(R.id.message_read_indicator).getVisibility());
        assertFalse(shadowOf(note.findViewById(R.id.message_bubble_container).getBackground()).getCreatedFromResId()
                == shadowOf(reply.findViewById(R.id.message_bubble_container).getBackground()).getCreatedFromResId());

        // Opening marked the conversation read up to its newest message.
        StubBackend.RecordedRequest read = requests(backend, "/app/conversation/read", "convId", "37").get(0);
        assertEquals(backend.agentToken(), read.authToken());
        assertEquals("1700013900000", read.params().get("readUntil"));

        // Scrolling up to the top loads the oldest messages.
        row(list, 3);
        list.scrollBy(0, -10000);
        Screens.runUntil(() -> list.getAdapter().getItemCount() == 65, 30);
        List<StubBackend.RecordedRequest> pages = requests(backend, "/app/agent/inbox/conversation/fetch", "ids", "37");
        assertEquals(3, pages.size());
        assertEquals("1700010360000", pages.get(2).params().get("before"));
        rows = rows(list);
        assertTrue(rows.get(0).contains("Earlier message 1 |"));
        first = indexOf(rows, "Tracking page");

        // The read-by sheet lists who read the last message.
        row(list, first + 14).findViewById(R.id.message_read_receipt_click_area).performClick();
        Screens.runUntil(() -> false, 2);
        Fragment sheet = screen.getSupportFragmentManager()
                .findFragmentByTag(ReadAgentsBottomSheetDialogFragment.class.getSimpleName());
        assertNotNull(sheet);
        StringBuilder sheetText = new StringBuilder();
        describe(sheet.getView(), sheetText);
        assertTrue(sheetText.toString(), sheetText.toString().contains("Bea Kim"));
        ((ReadAgentsBottomSheetDialogFragment) sheet).dismiss();

        // An image opens the preview.
        shadowOf((Application) app).clearNextStartedActivities();
        row(list, first + 1).findViewById(R.id.image).performClick();
        Intent preview = Screens.nextStartedActivity(5);
        assertEquals(".activity.ImagePreviewActivity", Screens.screenName(preview));
        assertEquals(backend.baseUrl() + "/files/photo-4417.png", preview.getStringExtra("EXTRA_IMAGE_URL"));
        // The preview shows the image and saves it.
        ImagePreviewActivity previewScreen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ImageView image = previewScreen.findViewById(R.id.image_preview);
        Screens.runUntil(() -> image.getDrawable() != null, 60);
        assertNotNull(image.getDrawable());
        assertTrue(shadowOf(previewScreen).clickMenuItem(R.id.menu_download));
        Screens.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 60);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().endsWith("_photo-4417.png"));

        // A file is fetched by its hash with the agent's token; still being scanned, it is opened
        // only once the alert is answered.
        tap(row(list, first + 2).findViewById(R.id.file_name));
        Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_pending_message), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent opened = Screens.nextStartedActivity(10);
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(backend.baseUrl() + "/files/invoice-4417.txt", opened.getDataString());
        StubBackend.RecordedRequest download = requests(backend, "/app/public/file/download", "fileHash", "hash-invoice-4417").get(0);
        assertEquals(backend.agentToken(), download.authToken());
    }
}

package com.freshchat.agent.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.fragment.ReplyTypeBottomSheetDialogFragment;
import com.freshchat.agent.android.util.AgentPreferences;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.StubBackend;

/**
 * Job 8: the agent replies in the open conversation, as a message to the customer or as a private
 * note, and the stand-in keeps what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // As in ConversationDetailTest: Retrofit's callbacks on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        backend = StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        AgentPreferences.getInstance(app).setBaseUrl(backend.baseUrl());
        AgentPreferences.getInstance(app).setAgentToken(backend.agentToken());
    }

    /** The text of the conversation's newest message as the stand-in keeps it, with its type. */
    static String lastStored(long conversationId) {
        synchronized (backend.data()) {
            JsonArray messages = backend.data().conversation(conversationId).getAsJsonArray("messages");
            JsonObject last = messages.get(messages.size() - 1).getAsJsonObject();
            StringBuilder text = new StringBuilder(last.get("messageType").getAsString()).append(':');
            for (var fragment : last.getAsJsonArray("messageFragments")) {
                text.append(' ').append(fragment.getAsJsonObject().get("content").getAsString());
            }
            return text.toString();
        }
    }

    static void type(ConversationDetailActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.message_edit_text)).setText(text);
        Screens.runUntil(() -> false, 1);
    }

    @Test
    public void sendsAReplyAndAPrivateNote() {
        ConversationDetailActivity screen = ConversationDetailTest.open(31, "Dana Park", 21);
        RecyclerView list = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 3, 30);
        View send = screen.findViewById(R.id.send_button);

        type(screen, "Your parcel left today.");
        assertTrue(send.isEnabled());
        send.performClick();
        Screens.runUntil(() -> lastStored(31).contains("Your parcel"), 10);
        assertEquals("0: Your parcel left today.", lastStored(31));
        Screens.runUntil(() -> ConversationDetailTest.rows(list).get(list.getAdapter().getItemCount() - 1)
                .contains("Your parcel left today."), 10);
        List<String> rows = ConversationDetailTest.rows(list);
        assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("Your parcel left today."));
        assertEquals("", ((EditText) screen.findViewById(R.id.message_edit_text)).getText().toString());

        // The toggle offers the reply types; a private note goes to reply_private.
        screen.findViewById(R.id.reply_toggle).performClick();
        Screens.runUntil(() -> screen.getSupportFragmentManager()
                .findFragmentByTag(ReplyTypeBottomSheetDialogFragment.class.getName()) != null, 5);
        ReplyTypeBottomSheetDialogFragment sheet = (ReplyTypeBottomSheetDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ReplyTypeBottomSheetDialogFragment.class.getName());
        RecyclerView types = sheet.getView().findViewById(R.id.fc_recyclerview_list);
        int note = ConversationDetailTest.rows(types).indexOf(ConversationDetailTest.rows(types).stream()
                .filter(row -> row.contains(screen.getString(R.string.private_note))).findFirst().get());
        types.findViewHolderForAdapterPosition(note).itemView.performClick();
        Screens.runUntil(() -> false, 1);
        assertTrue(screen.findViewById(R.id.reply_toggle).isActivated());
        type(screen, "Checked with the warehouse.");
        send.performClick();
        Screens.runUntil(() -> lastStored(31).contains("warehouse"), 10);
        assertEquals("1000: Checked with the warehouse.", lastStored(31));
    }
}

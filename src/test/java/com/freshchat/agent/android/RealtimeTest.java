package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.freshchat.agent.android.activity.ConversationDetailActivity;
import com.freshchat.agent.android.activity.ConversationDetailTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * With the inbox open, a customer's message comes in through the realtime socket and the
 * conversation's row goes to the top, unread, with the message as its preview, with no refresh;
 * with the conversation open, the message shows in it, with no refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest extends InboxOnline {

    @BeforeClass
    public static void callbacksOnTheMainThread() {
        // As in activity.ConversationOnline: Retrofit's callbacks on the main thread, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void aCustomerMessageMovesItsRowToTheTopAndShowsInTheOpenConversationWithoutARefresh() {
        long listQueries = listQueries();
        // Gus Hale's conversation is resolved and read; his message reopens it into "My open".
        backend.postCustomerMessage(34, "It broke again");
        Screens.runUntil(() -> "Gus Hale".equals(rowText(0, R.id.username)), 30);
        assertEquals("It broke again", rowText(0, R.id.message));
        assertEquals("Dana Park", rowText(1, R.id.username));
        assertUnread(0);

        backend.postCustomerMessage(31, "Any news?");
        Screens.runUntil(() -> "Dana Park".equals(rowText(0, R.id.username)), 30);
        assertEquals("Any news?", rowText(0, R.id.message));
        assertEquals("Gus Hale", rowText(1, R.id.username));
        assertEquals("no list query was needed", listQueries, listQueries());

        // With her conversation open, her next message shows in it.
        ListView rows = inboxScreen.findViewById(R.id.conversationList);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ConversationDetailActivity screen = Robolectric.buildActivity(ConversationDetailActivity.class,
                Screens.nextStartedActivity(5)).setup().get();
        RecyclerView list = ConversationDetailTest.list(screen);
        Screens.runUntil(() -> list.getAdapter().getItemCount() >= 3 && conversationSubscribed(), 30);
        assertTrue("the conversation subscribed to its channel", conversationSubscribed());
        long fetches = backend.requests().size();

        backend.postCustomerMessage(31, "Still waiting");
        Screens.runUntil(() -> ConversationDetailTest.rows(list).stream().anyMatch(r -> r.contains("Still waiting")), 30);
        List<String> shown = ConversationDetailTest.rows(list);
        assertTrue(shown.toString(), shown.get(shown.size() - 1).contains("Still waiting"));
        assertTrue("no fetch was needed", backend.requests().stream().skip(fetches)
                .noneMatch(r -> r.path().startsWith("/app/agent/inbox/conversation/fetch") || r.path().equals("/app/realtimemessages")));
    }

    private boolean conversationSubscribed() {
        return backend.realtimeSubscriptions().stream().anyMatch(name -> name.startsWith("conversation-31-"));
    }
}

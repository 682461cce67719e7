package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: with the inbox open, a customer's message comes in through the realtime socket and the
 * conversation's row goes to the top, unread, with the message as its preview, with no refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest extends InboxOnline {

    @Test
    public void aCustomerMessageMovesItsRowToTheTopUnreadWithoutARefresh() {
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
    }
}

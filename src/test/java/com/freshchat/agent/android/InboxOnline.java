package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.freshchat.agent.android.activity.ConversationListActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stub.backend.StubBackend;

/**
 * The start of the realtime tests: signed in to the backend stand-in, the inbox open on its
 * default filter and subscribed to that filter's channel. Each test class runs in its own JVM, as
 * the app keeps its session in static state.
 */
abstract class InboxOnline {

    protected StubBackend backend;
    private ListView list;
    protected Activity inboxScreen;

    @Before
    public void openInbox() throws Exception {
        backend = StubBackend.start();
        Intent inbox = Screens.startSignedIn(backend);
        Activity screen = Robolectric.buildActivity(ConversationListActivity.class, inbox).setup().get();
        inboxScreen = screen;
        list = screen.findViewById(R.id.conversationList);
        // The default filter, "My open", holds Dana Park's conversation.
        Screens.runUntil(() -> "Dana Park".equals(rowText(0, R.id.username)) && listSubscribed(), 60);
        assertTrue("the inbox subscribed to its filter's channel", listSubscribed());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected boolean listSubscribed() {
        return backend.realtimeSubscriptions().stream().anyMatch(name -> name.startsWith("list-"));
    }

    protected long listQueries() {
        return backend.requests().stream().filter(r -> r.path().equals("/app/agent/inbox/conversation/query")).count();
    }

    protected String rowText(int row, int viewId) {
        if (list.getChildCount() <= row) {
            return null;
        }
        TextView text = list.getChildAt(row).findViewById(viewId);
        return text == null ? null : text.getText().toString();
    }

    protected void assertUnread(int row) {
        View view = list.getChildAt(row);
        int unread = ContextCompat.getColor(view.getContext(), R.color.conv_unread_text);
        assertEquals("the preview is in the unread colour", unread,
                ((TextView) view.findViewById(R.id.message)).getCurrentTextColor());
    }
}

package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The socket dropping: messages missed while it was down are fetched when the network
 * comes back, and the socket comes back by itself and delivers again.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeReconnectTest extends InboxOnline {

    @Test
    public void messagesMissedWhileTheSocketWasDownAreFetchedWhenItComesBack() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, backend.dropRealtimeConnections());
        // Gus Hale's conversation is resolved; his message reopens it into "My open".
        backend.postCustomerMessage(34, "Sent while you were away");

        // The socket comes back by itself and subscribes its channel again.
        Screens.runUntil(this::listSubscribed, 120);
        assertTrue(listSubscribed());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.runUntil(() -> "Gus Hale".equals(rowText(0, R.id.username)), 30);
        assertEquals("Gus Hale", rowText(0, R.id.username));

        // And what comes next arrives through it.
        long listQueries = listQueries();
        backend.postCustomerMessage(34, "Hello again");
        Screens.runUntil(() -> "Hello again".equals(rowText(0, R.id.message)), 30);
        assertEquals("Hello again", rowText(0, R.id.message));
        assertEquals(listQueries, listQueries());
    }
}

package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.freshchat.agent.android.activity.ConversationListActivity;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inbox's realtime token call answered 401 signs the agent out and shows the sign-in screen.
 * Its own class (and JVM), as the sign-out ends the session the app keeps for the process.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeSignOutTest extends InboxOnline {

    @Test
    public void aTokenCallAnswered401SignsOut() {
        backend.failNext("/app/websocket_token", 401);
        // A filter not opened before fetches its channel's token.
        InboxTest.pickFilter((ConversationListActivity) inboxScreen, "Billing queue");
        String screen = null;
        for (int i = 0; i < 5 && !".activity.DomainActivity".equals(screen); i++) {
            screen = Screens.screenName(Screens.nextStartedActivity(30));
        }
        assertEquals(".activity.DomainActivity", screen);
        assertTrue(StringUtils.isBlank(AgentPreferences.getInstance(inboxScreen).getAgentToken()));
    }
}

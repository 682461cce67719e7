/*
 * Checks that tapping the inbox drawer's support entry makes the SDK record the conversations
 * screen as the last one shown. It runs on Robolectric and gets its signed-in inbox from
 * InboxOnline.
 */
package com.freshchat.agent.android;

import static org.junit.Assert.assertEquals;

import com.freshchat.consumer.sdk.Freshchat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer's support entry opens the support conversations through SupportSdkHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest extends InboxOnline {

    @Test
    public void theDrawersSupportEntryOpensSupportConversations() {
        inboxScreen.findViewById(R.id.conv_list_supoort_btn).performClick();
        // The assertion below needs a recorded screen, so this polls for one instead of reading it
        // straight after the click.
        Screens.runUntil(() -> Freshchat.getInstance(RuntimeEnvironment.getApplication()).getLastShownScreen() != null, 10);
        assertEquals("conversations", Freshchat.getInstance(RuntimeEnvironment.getApplication()).getLastShownScreen());
    }
}

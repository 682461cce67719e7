package com.freshchat.agent.android.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.freshchat.agent.android.Screens;
import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.notification.NotificationMessagingService;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.helper.DataLoader;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.StubBackend;

/**
 * A push message for a conversation, handed to the messaging service as the host would,
 * posts a notification whose tap opens that conversation through the splash screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.TaskStackStarts.class)
public class PushTest {

    /**
     * The splash starts the inbox and the conversation as one task stack (TaskStackBuilder), which
     * reaches the system as startActivitiesAsUser; the host records only startActivities, so the
     * starts are handed on to it, as the system would start them.
     */
    @Implements(Instrumentation.class)
    public static class TaskStackStarts extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                                                Intent[] intents, Bundle options, int userId) {
            execStartActivities(who, contextThread, token, target, intents, options);
            return ActivityManager.START_SUCCESS;
        }
    }

    private StubBackend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aMessageNotificationOpensItsConversation() throws Exception {
        backend = StubBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        AgentPreferences.getInstance(app).setBaseUrl(backend.baseUrl());
        AgentPreferences.getInstance(app).setAgentToken(backend.agentToken());

        NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("convId", "31").addData("notifType", "1")
                .addData("userName", "Dana Park").addData("body", "Is my order on its way?").build());

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Dana Park", shadowOf(notification).getContentTitle().toString());
        assertEquals(app.getString(com.freshchat.agent.android.R.string.app_default_notification_channel_id),
                notification.getChannelId());

        // The agent taps it later, once the loading the message started has finished.
        Screens.runUntil(DataLoader::isDataLoaded, 60);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(".activity.SplashActivity", Screens.screenName(tap));
        assertEquals("ACTION_REDIRECT_TO_CONVERSATION_DETAIL", tap.getStringExtra("EXTRA_ACTION"));
        assertEquals(31L, tap.getLongExtra("EXTRA_CONVERSATION_ID", -1));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Screens.runUntil(splash::isFinishing, 60);
        assertTrue("the splash went on", splash.isFinishing());
        // It opens the conversation, with the inbox under it so Back lands there.
        Intent detail = Screens.nextStartedActivity(5);
        assertEquals(".activity.ConversationDetailActivity", Screens.screenName(detail));
        assertEquals(31L, detail.getLongExtra("EXTRA_CONVERSATION_ID", -1));
        assertEquals(".activity.ConversationListActivity", Screens.screenName(Screens.nextStartedActivity(5)));
    }
}

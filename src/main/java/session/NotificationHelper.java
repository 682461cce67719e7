package session;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.model.NotificationPayload;
import com.freshchat.agent.android.notification.NotificationDismissReceiver;
import com.freshchat.agent.android.util.NotificationChannelHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import push.TokenManager;

/**
 * Push notifications for the signed-in agent: the token, and the notifications the app posts for
 * push messages (each opens its conversation through the splash screen, or the splash alone).
 */
public final class NotificationHelper {

    private static NotificationHelper instance;

    private final Context appContext;

    private NotificationHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * Announces the device's push token, so the app registers it for the agent who signed in.
     */
    public void start() {
        TokenManager.getInstance(appContext).fetchToken();
    }

    private static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    /** The notification that asks the agent to sign in again. */
    private static final int SIGN_IN_NOTIFICATION_ID = -1;

    /**
     * Posts the notification for an app push message: a message of a conversation opens that
     * conversation through the splash screen; one without a conversation opens the splash.
     */
    public static void handleNotification(Context context, RemoteMessage remoteMessage) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            data.addProperty(entry.getKey(), entry.getValue());
        }
        NotificationPayload payload = new Gson().fromJson(data, NotificationPayload.class);
        long convId = payload.getConvId();
        int notifId = (int) convId;
        Intent open = new Intent(context, SplashActivity.class);
        if (convId > 0) {
            open.putExtra("EXTRA_ACTION", "ACTION_REDIRECT_TO_CONVERSATION_DETAIL");
            open.putExtra("EXTRA_CONVERSATION_ID", convId);
        }
        String title = payload.getUserName() != null ? payload.getUserName()
                : context.getString(com.freshchat.agent.android.R.string.app_name);
        post(context, notifId, title, payload.getBody(), open);
    }

    /**
     * Posts the notification that opens the splash screen, which leads a signed-out agent to the
     * sign-in screen.
     */
    public static void showSignInRequired(Context context) {
        post(context, SIGN_IN_NOTIFICATION_ID, context.getString(com.freshchat.agent.android.R.string.app_name),
                context.getString(com.freshchat.agent.android.R.string.fch_error_login_default_message),
                new Intent(context, SplashActivity.class));
    }

    /** The notification id a dismiss intent carries, or null. */
    public static Integer getNotificationId(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            return null;
        }
        return intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
    }

    public static void dismiss(Context context, int notifId) {
        NotificationManagerCompat.from(context).cancel(notifId);
    }

    private static void post(Context context, int notifId, String title, String text, Intent open) {
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent dismiss = new Intent(context, NotificationDismissReceiver.class).putExtra(EXTRA_NOTIFICATION_ID, notifId);
        NotificationChannelHelper.createDefaultChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                context.getString(com.freshchat.agent.android.R.string.app_default_notification_channel_id))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notifId, open, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, notifId, dismiss, flags));
        NotificationChannelHelper.setDefaultChannel(context, builder);
        NotificationManagerCompat.from(context).notify(notifId, builder.build());
    }
}

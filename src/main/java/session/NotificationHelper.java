package session;

import android.content.Context;

import push.TokenManager;

/**
 * Push notifications for the signed-in agent.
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
}

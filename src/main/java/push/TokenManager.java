package push;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.StringUtils;

/**
 * Keeps the push token the messaging service hands over. The token is stored in AgentPreferences,
 * and every new or re-announced token is broadcast locally so the app registers it with the
 * server.
 */
public class TokenManager {
    public static final String ACTION_TOKEN_GENERATED = "com.freshchat.agent.androidNOTIFICATION_TOKEN_GENERATED";

    private static volatile TokenManager instance;
    private final Context appContext;

    private TokenManager(Context appContext) {
        this.appContext = appContext;
    }

    public static TokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return AgentPreferences.getInstance(appContext).getNotificationToken();
    }

    /**
     * Takes a token from the messaging service. A blank token is ignored.
     */
    public void registerToken(String token) {
        if (StringUtils.isBlank(token)) {
            return;
        }
        AgentPreferences.getInstance(appContext).setNotificationToken(token);
        announceToken();
    }

    /**
     * Announces the stored token, if there is one, so it is registered again after start-up.
     */
    public void fetchToken() {
        if (StringUtils.isNotBlank(getToken())) {
            announceToken();
        }
    }

    private void announceToken() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_TOKEN_GENERATED));
    }
}

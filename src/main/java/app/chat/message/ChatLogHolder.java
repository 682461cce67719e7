package app.chat.message;

import apiclient.DefaultApiClientInitializer;

import com.freshchat.agent.android.util.ApiClientManager;

/**
 * Shared default initializer, created once when this class loads.
 */
public final class ChatLogHolder {
    public static final ApiClientManager.ApiClientInitializer DEFAULT_LISTENER = new DefaultApiClientInitializer();
}

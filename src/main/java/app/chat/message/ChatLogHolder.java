/*
 * Holds one shared DefaultApiClientInitializer instance, exposed as the SDK's default API client
 * initializer.
 */
package app.chat.message;

import apiclient.DefaultApiClientInitializer;

import com.freshchat.agent.android.util.SdkController;

public final class ChatLogHolder {
    public static final SdkController.ApiClientInitializer DEFAULT_LISTENER = new DefaultApiClientInitializer();
}

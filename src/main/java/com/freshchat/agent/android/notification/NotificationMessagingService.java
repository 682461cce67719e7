/*
 * Firebase messaging service that routes incoming push messages and registers refreshed tokens. If
 * no agent token is stored, a message only raises a sign-in-required notification. Otherwise data
 * loading starts if it has not yet finished, and the message then goes either to the SDK helper or
 * to the general notification handler. The choice depends on whether the helper recognises the
 * message as its own.
 */
package com.freshchat.agent.android.notification;

import android.content.Context;

import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.helper.DataLoader;
import com.freshchat.agent.android.util.helper.SupportSdkHelper;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.SdkController;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.TokenManager;
import session.NotificationHelper;

public class NotificationMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Checked first, so nothing is loaded or routed while no agent is signed in.
        if (StringUtils.isBlank(AgentPreferences.getInstance(getApplicationContext()).getAgentToken())) {
            NotificationHelper.showSignInRequired(getApplicationContext());
            return;
        }
        if (!DataLoader.isDataLoaded()) {
            DataLoader.create().startLoading((HotlineApp) getApplication());
        }
        Context context = getApplicationContext();
        SupportSdkHelper sdkHelper = SdkController.getInstance().getHelper(getApplicationContext());
        if (sdkHelper.isFreshchatNotification(remoteMessage)) {
            sdkHelper.handleFcmMessage(context, remoteMessage);
        } else {
            NotificationHelper.handleNotification(context, remoteMessage);
        }

    }

    @Override
    public void onNewToken(String token) {
        // Only non-blank tokens are passed to TokenManager for registration.
        if (StringUtils.isNotBlank(token)) {
            TokenManager.getInstance(getApplicationContext()).registerToken(token);
        }
    }
}

/*
 * Wraps the Freshchat consumer SDK used for the agent app's own in-app support. init2 configures
 * the SDK with an app id and key from RemoteConfigProvider and a notification config; updateUser
 * then pushes the agent's name, email and restore id plus the stored push token; other methods
 * open tagged conversation or FAQ screens or pass FCM messages and user reset straight to the SDK.
 */
package com.freshchat.agent.android.util.helper;

import android.content.Context;

import com.freshchat.agent.android.activity.ConversationListActivity;
import com.freshchat.agent.android.app.HotlineApp;
import com.freshchat.agent.android.model.Agent;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.RemoteConfigProvider;
import com.freshchat.consumer.sdk.ConversationOptions;
import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatNotificationConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportSdkHelper {


    private static SupportSdkHelper instance;

    private SupportSdkHelper() {}

    public static SupportSdkHelper getInstance() {
        if(instance == null) {
            synchronized (SupportSdkHelper.class) {
                if(instance == null) {
                    instance  = new SupportSdkHelper();
                }
            }
        }
        return instance;
    }

    public void resetUser(HotlineApp hotlineApp) {
        Freshchat.resetUser(hotlineApp);
    }

    public void handleFcmMessage(Context context, RemoteMessage message) {
        Freshchat.handleFcmMessage(context, message);
    }

    /**
     * Any exception from config lookup or SDK setup is caught and logged with a fixed message that
     * omits the exception, so a failure is not reported to the caller and the later setup steps
     * are skipped.
     */
    public void init2(Context context) {
        try {
            String supportCenterAppId = RemoteConfigProvider.getSupportCenterAppId();
            String supportCenterAppKey = RemoteConfigProvider.getSupportCenterAppKey();
            FreshchatConfig freshchatConfig = new FreshchatConfig(supportCenterAppId, supportCenterAppKey);
            Freshchat.getInstance(context).init(freshchatConfig);
            FreshchatNotificationConfig freshchatNotificationConfig = new FreshchatNotificationConfig();
            // ConversationListActivity is passed by class name to the launch-on-finish setting of
            // the notification config.
            freshchatNotificationConfig.launchActivityOnFinish(ConversationListActivity.class.getName());
            Freshchat.getInstance(context).setNotificationConfig(freshchatNotificationConfig);
        } catch (Exception e) {
            AppLogger.logError("HOTLINE","Support SDK Helper init() error");
        }
    }

    public boolean isFreshchatNotification(RemoteMessage remoteMessage) {
        return Freshchat.isFreshchatNotification(remoteMessage);
    }

    public void setPushToken(Context context, String tokenValue) {
        Freshchat.getInstance(context).setPushRegistrationToken(tokenValue);
    }

    public void showConversations(Context context) {
        Freshchat.showConversations(context);
    }

    /**
     * Shows only conversations tagged Mobile_app_default_channel, under the title Support.
     */
    public void showTaggedConversations(Context context) {
        List<String> list = new ArrayList<>();
        list.add("Mobile_app_default_channel");
        String title = "Support";
        final ConversationOptions options = new ConversationOptions();
        options.filterByTags(list, title);
        Freshchat.showConversations(context, options);
    }

    public void showFaqs(Context context) {
        List<String> tags = new ArrayList<>();
        tags.add("mobile_org_login_support_article");
        FaqOptions faqOptions = new FaqOptions();
        // Filters to items tagged mobile_org_login_support_article under the title Support, with
        // FilterType.ARTICLE selecting articles.
        faqOptions.filterByTags(tags, "Support",FaqOptions.FilterType.ARTICLE);
        Freshchat.showFAQs(context,faqOptions);
    }

    /**
     * A null agent skips the profile sync, but the push token is still sent. Inside the block
     * setUser runs before identifyUser receives the email and restore id; any exception goes to
     * CrashReporter and skips the remaining profile steps, yet the token step after the block
     * still runs.
     */
    public void updateUser(Context context, Agent agent) {
        if(agent != null) {
            FreshchatUser freshchatUser;
            try {
                freshchatUser = Freshchat.getInstance(context).getUser();
                freshchatUser.setFirstName(agent.getFirstName());
                freshchatUser.setLastName(agent.getLastName());
                freshchatUser.setEmail(agent.getEmail());
                Freshchat.getInstance(context).setUser(freshchatUser);

                final Map<String, String> userProperties = new HashMap<>();
                // The support app id is also stored as the agent_account_app_alias user property.
                userProperties.put("agent_account_app_alias", RemoteConfigProvider.getSupportCenterAppId());
                Freshchat.getInstance(context).setUserProperties(userProperties);
                Freshchat.getInstance(context).identifyUser(agent.getEmail(), agent.getRestoreId());

            } catch (Exception e) {
                CrashReporter.recordException(e);
            }
        }
        setPushToken(context, AgentPreferences.getInstance(context).getNotificationToken());
    }
}

/*
 * Caches the agent's mobile push settings in a singleton and mirrors them into AgentPreferences,
 * falling back to those stored preferences when nothing is cached. Static helpers build the Intent
 * for NotificationSettingsActivity and read its boolean extras, where a null intent or missing
 * extras always reads as false.
 */
package com.freshchat.agent.android.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.freshchat.agent.android.activity.NotificationSettingsActivity;
import com.freshchat.agent.android.model.MobilePushSettings;
import com.freshchat.agent.android.util.AgentPreferences;

public class NotificationSettingsHelper {


    private MobilePushSettings settings;
    private static NotificationSettingsHelper instance;

    private NotificationSettingsHelper(){}

    public static boolean isFromLogin(Intent intent) {
        if(intent != null && intent.getExtras() != null) {
            return intent.getExtras().getBoolean("FROM_LOGIN");
        }
        else return false;
    }

    public static NotificationSettingsHelper getInstance() {
        if(instance == null) {
            synchronized (NotificationSettingsHelper.class) {
                if(instance == null) {
                    instance = new NotificationSettingsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Bundle extras are added only when present, so a null bundle opens the screen with no flags
     * set.
     */
    private static Intent createIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, NotificationSettingsActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static void startActivity(Context context, Bundle bundle) {
        context.startActivity(createIntent(context, bundle));
    }

    /**
     * Sets both SHOULD_NOT_REQUEST and SHOULD_SAVE, so shouldNotRequest and shouldSave on the
     * launched intent return true; request code 3000 is what the caller's onActivityResult
     * receives.
     */
    public static void startActivityForResult(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOULD_NOT_REQUEST", true);
        bundle.putBoolean("SHOULD_SAVE", true);
        activity.startActivityForResult(createIntent(activity, bundle), 3000);
    }

    public static boolean shouldNotRequest(Intent intent){
        if(intent != null && intent.getExtras() != null) {
            return intent.getExtras().getBoolean("SHOULD_NOT_REQUEST");
        }
        else return false;
    }

    public static boolean shouldSave(Intent intent){
        if(intent != null && intent.getExtras() != null) {
            return intent.getExtras().getBoolean("SHOULD_SAVE");
        }
        else return false;
    }

    /**
     * A cached value is returned through its copy method; otherwise a new object is built from
     * AgentPreferences on every call and is not cached.
     */
    public MobilePushSettings getSettings(Context context) {
        if(hasSettings()) {
            return settings.copy();
        }
        MobilePushSettings mobilePushSettings = new MobilePushSettings();
        AgentPreferences agentPreferences = AgentPreferences.getInstance(context);
        mobilePushSettings.setNotifyOnlyWhenAgentIdleInWeb(agentPreferences.isNotifyOnlyWhenAgentIdleInWeb());
        mobilePushSettings.setNotifyOnConvMsgAssignedToMe(agentPreferences.isNotifyOnConvMsgAssignedToMe());
        mobilePushSettings.setNotifyOnAssignToMyGroup(agentPreferences.isNotifyOnConvMsgAssignedToGroup());
        mobilePushSettings.setNotifyOnNewConv(agentPreferences.isNotifyOnNewConv());
        mobilePushSettings.setNotifyOnAssign(agentPreferences.isNotifyOnAssign());
        return mobilePushSettings;
    }

    /**
     * True only after setSettings stored a non-null value.
     */
    public boolean hasSettings() {
        return settings != null;
    }

    /**
     * Passing null clears the cache but leaves the stored preferences as they were, so getSettings
     * then rebuilds from them. The group flag is written from isNotifyOnAssignToMyGroup into
     * setNotifyOnConvMsgAssignedToGroup, the same pairing getSettings reads back.
     */
    public void setSettings(Context context, MobilePushSettings settings){
        this.settings = settings;

        if(this.settings  != null) {
            AgentPreferences agentPreferences = AgentPreferences.getInstance(context);
            agentPreferences.setNotifyOnlyWhenAgentIdleInWeb(this.settings.isNotifyOnlyWhenAgentIdleInWeb());
            agentPreferences.setNotifyOnConvMsgAssignedToMe(this.settings.isNotifyOnConvMsgAssignedToMe());
            agentPreferences.setNotifyOnConvMsgAssignedToGroup(this.settings.isNotifyOnAssignToMyGroup());
            agentPreferences.setNotifyOnNewConv(this.settings.isNotifyOnNewConv());
            agentPreferences.setNotifyOnAssign(this.settings.isNotifyOnAssign());
        }
    }

}

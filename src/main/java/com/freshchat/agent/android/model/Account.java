/*
 * Account entry parsed by Gson, with JSON names mapped by @SerializedName, that derives a display
 * name and two status checks from its raw fields.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.StringUtils;

import com.google.gson.annotations.SerializedName;

public class Account {

    private long appIdReal;
    @SerializedName("currentAppName")
    private String currentAccountName;
    private long userId;
    private int roleId;
    @SerializedName("isManuallyDeactivated")
    private boolean agentDeactived;
    @SerializedName("appStatus")
    private AccountStatus accountStatus;
    private String appLogoUrl;
    private boolean isMigrated;


    public long getAppIdReal() {
        return appIdReal;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    /**
     * Falls back to the numeric app id as text when the name is blank; for example appIdReal 1024
     * with an empty name gives "1024".
     */
    public String getDisplayName() {
        return StringUtils.isNotBlank(currentAccountName) ? currentAccountName : String.valueOf(appIdReal);
    }

    public int getRoleId() {
        return roleId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * A missing appStatus counts as inactive; otherwise AccountStatus.isUsable decides.
     */
    public boolean isActive() {
        return accountStatus != null && accountStatus.isUsable();
    }

    public boolean isAgentActivated() {
        return !agentDeactived;
    }

    public boolean isMigrated() {
        return isMigrated;
    }
}

/*
 * Typed key-value settings for the app, all kept in Hawk as strings. Every typed setter goes
 * through putString and putStringWithOverride, and every typed getter reads through
 * getStringOrDefault and parses the text, so a boolean round-trips as "true" and an int as "42".
 * The single instance comes from getInstance, which sets up Hawk before any read or write. The
 * clear methods delete only the keys listed in accountKeys and userDataKeys, so keys outside both
 * arrays, such as base_url, is_v4_login, META_V4_DOMAINS and slug_paths, survive both clears.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import com.freshchat.agent.android.model.RegionResponse;
import com.freshchat.agent.android.model.RegionResponseV4;
import com.freshchat.agent.android.util.parser.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.orhanobut.hawk.Hawk;

/**
 * Singleton facade over Hawk. Every value is stored as a string, and the typed getters
 * parse it back. The key arrays below decide which entries the clear methods wipe.
 */
public class AgentPreferences {

    /**
     * Deleted only by clearAll, after the user data, so calling clearUserData alone keeps the role
     * name and the account token map.
     */
    private String[] accountKeys = {"account_auth_token_map", "ROLE_NAME"};

    private String[] appKeys = {
            "NOTIFICATION_TOKEN",
            LAST_APP_UPDATE_CHECKED,
            "last_saved_freshchat_domain",
            "IN_APP_PLAY_STORE_REVIEW_SHOWN",
            "IN_APP_REVIEW_CONVERSATION_RESOLUTION_COUNT",
            "IN_APP_REVIEW_SHOWN_VERSION"
    };

    /**
     * Deleted by both clearUserData and clearAll. A key that a setter writes but that is missing
     * from this array survives both clears, so a new per-user setting needs an entry here.
     */
    private String[] userDataKeys = {"agent_token",
            "selected_account_id",
            "agent_id",
            "NOTIFY_ONLY_WHEN_AGENT_IDLE_IN_WEB",
            "NOTIFY_ON_CONV_MSG_ASSIGNED_TO_ME",
            "NOTIFY_ON_CONV_MSG_ASSIGNED_TO_GROUP",
            "NOTIFY_ON_NEW_CONV",
            "NOTIFY_ON_ASSIGN",
            "DISPLAYED_NOTIFICATIONS",
            "AGENT_ACTIVITY_LAST_SENT_AT",
            "DEEPLINK_HISTORY",
            "UPLOADED_NOTIFICATION_TOKEN",
            LAST_HEARTBEAT_MILLIS,
            "region_details",
            "freshchat_domain",
            "org_v2_login",
            "IS_TRACKING_ENABLED",
            "ORG_DOMAIN",
            "ORG_ID",
            "ORG_USER_ID",
            "BUNDLE_ID",
            "CLOUD_TYPE",
            "BUNDLE_TYPE",
            "BILLING_PLAN_ID",
            "AGENT_OFFLINE",
            "FIRST_NAME",
            "LAST_NAME",
            "AVATAR_URL",
            "EMAIL",
            "ROLE_ID",
            "TIMEZONE"
    };

    /**
     * These are static compile-time constants, so the instance arrays above can refer to them even
     * though they are declared later. The stored key is the string value, so
     * LAST_APP_UPDATE_CHECKED persists under SOFT_APP_UPDATE_LAST_SHOWN, and renaming either
     * string leaves existing data behind.
     */
    private static final String LAST_HEARTBEAT_MILLIS = "LAST_HEARTBEAT_MILLIS";
    private static final String LAST_APP_UPDATE_CHECKED = "SOFT_APP_UPDATE_LAST_SHOWN";

    /**
     * Hawk must be initialized before any get or put, which is why construction happens only
     * through getInstance.
     */
    private AgentPreferences(Context ctx) {
        SdkController.getInstance().initHawk(ctx);
    }

    /**
     * A null key or value is dropped rather than stored, so passing null never deletes an existing
     * entry; removeValue is the way to clear one.
     */
    private void putIfNotNull(String k, String v) {
        if (k != null && v != null) {
            Hawk.put(k, v);
        }
    }

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile AgentPreferences instance;

    /**
     * Double-checked locking: only the first caller's context is used, and it is turned into the
     * application context so no Activity is kept alive. Contexts passed by later callers are
     * ignored.
     */
    public static AgentPreferences getInstance(Context ctx) {
        if (instance == null) {
            synchronized (AgentPreferences.class) {
                if (instance == null) {
                    instance = new AgentPreferences(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Does everything clearUserData does, and additionally removes the role name and the account
     * token map.
     */
    public void clearAll() {
        clearUserData();
        for (String key : accountKeys) {
            removeValue(key);
        }
    }

    public void clearUserData() {
        for (String key : userDataKeys) {
            removeValue(key);
        }
    }

    public void removeValue(String key) {
        Hawk.delete(key);
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * An absent or blank value reads as 0. Stored non-numeric text is not caught here, so
     * Long.valueOf throws NumberFormatException to the caller, whereas getInt falls back to its
     * default.
     */
    public long getLong(String key) {
        String value = getString(key);
        if (StringUtils.isNotBlank(value))
            return Long.valueOf(value);
        else
            return 0;
    }

    /**
     * An absent key reads as the empty string, never null, so callers cannot tell "never set" from
     * "set to empty".
     */
    public String getString(String k) {
        return getStringOrDefault(k, "");
    }

    public boolean getBoolean(String k) {
        return getBoolean(k, false);
    }

    /**
     * Empty text skips parsing. Any unparseable text, including whitespace or "12.5", is caught
     * and yields defaultValue; for example, stored "abc" with default 1 returns 1.
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key);
        if (!value.isEmpty()) {
            try {
                int result = Integer.valueOf(value);
                return result;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Blank text gives defaultValue. Any other text that is not "true" in some letter case, such
     * as "1" or "yes", gives false rather than the default.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (StringUtils.isNotBlank(value))
            return Boolean.valueOf(value);
        else
            return defaultValue;
    }

    /**
     * The cast assumes the entry was stored as a String, which holds for everything written
     * through this class. Only a missing entry (null) maps to defaultValue; an empty string is
     * returned as it is.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        String value = (String) Hawk.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public void setBaseUrl(String baseUrl) {
        putString("base_url", baseUrl);
    }

    public void setAgentId(long agentId) {
        putString("agent_id", String.valueOf(agentId));
    }

    public long getAgentId() {
        return getLong("agent_id");
    }


    /**
     * Only ever stores true; the flag is reset by clearUserData because org_v2_login is listed in
     * userDataKeys.
     */
    public void setOrgV2Login() {
        putBoolean("org_v2_login", true);
    }

    public void setAgentToken(String agentToken) {
        putString("agent_token", agentToken);
    }

    public String getBaseUrl() {
        return getString("base_url");
    }

    public boolean isAccountSwitchBlocked() {
        return getBoolean("account_switch_blocked", false);
    }

    public boolean isOrgV2Login() {
        return getBoolean("org_v2_login");
    }

    public void setV4Login() {
        putBoolean("is_v4_login", true);
    }

    public boolean isV4Login() {
        return getBoolean("is_v4_login", false);
    }

    public void setOffline(boolean offline) {
        putBoolean("AGENT_OFFLINE", offline);
    }

    public void setFirstName(String firstName) {
        putString("FIRST_NAME", firstName);
    }

    public void setLastName(String lastName) {
        putString("LAST_NAME", lastName);
    }

    public void setAvatarUrl(String avatarUrl) {
        putString("AVATAR_URL", avatarUrl);
    }

    public void setEmail(String email) {
        putString("EMAIL", email);
    }

    public void setRoleId(long roleId) {
        putLong("ROLE_ID", roleId);
    }

    public void setTimezone(String timezone) {
        putString("TIMEZONE", timezone);
    }

    public String getAgentToken() {
        return getString("agent_token");
    }

    public String getRoleName() {
        return getString("ROLE_NAME");
    }

    public void setRoleName(String roleName) {
        putString("ROLE_NAME", roleName);
    }

    public long getSelectedAccountId() {
        return getLong("selected_account_id");
    }


    public void setSelectedAccountId(long accountId) {
        putLong("selected_account_id", accountId);
    }

    public String getFreshchatDomain() {
        return getString("freshchat_domain");
    }

    public void setFreshchatDomain(String freshchatDomain) {
        putString("freshchat_domain", freshchatDomain);
    }

    public void setOrgDomain(String namespace) {
        putString("ORG_DOMAIN", namespace);
    }

    public String getOrgDomain() {
        return getString("ORG_DOMAIN");
    }

    public void setOrgId(long orgId) {
        putLong("ORG_ID", orgId);
    }

    public long getOrgId() {
        return getLong("ORG_ID");
    }

    public void setOrgUserId(String orgUserId) {
        putString("ORG_USER_ID", orgUserId);
    }

    public String getOrgUserId() {
        return getString("ORG_USER_ID");
    }

    /**
     * The Boolean is unboxed into putBoolean, so a null argument throws NullPointerException. The
     * same holds for setInAppPlayStoreReviewShown and the Integer-taking setters.
     */
    public void setTrackingEnabled(Boolean isTrackingEnabled) {
        putBoolean("IS_TRACKING_ENABLED", isTrackingEnabled);
    }

    /**
     * Stored as JSON, and getRegion and getRegionV4 both parse this same key into their own class.
     * If serialization fails, the error is reported and nothing is written, so any earlier region
     * stays in place.
     */
    public void setRegionV4(RegionResponseV4 region) {
        try {
            putString("region_details", GsonProvider.createGson().toJson(region));
        } catch (Exception ex) {
            CrashReporter.recordException(ex);
        }
    }

    /**
     * Any parse failure is reported to CrashReporter and turned into null, so callers must handle
     * a null region.
     */
    public RegionResponse getRegion() {
        try {
            String region = getString("region_details");
            return GsonProvider.createGson().fromJson(region, RegionResponse.class);
        } catch (Exception ex) {
            CrashReporter.recordException(ex);
            return null;
        }
    }

    public RegionResponseV4 getRegionV4() {
        try {
            String region = getString("region_details");
            return GsonProvider.createGson().fromJson(region, RegionResponseV4.class);
        } catch (Exception ex) {
            CrashReporter.recordException(ex);
            return null;
        }
    }

    public void setLastSavedFreshchatDomain(String lastSavedFreshchatDomain) {
        putString("last_saved_freshchat_domain", lastSavedFreshchatDomain);
    }

    public String getLastSavedFreshchatDomain() {
        return getString("last_saved_freshchat_domain");
    }

    public void setUploadedNotificationToken(boolean uploadSuccessful) {
        putBoolean("UPLOADED_NOTIFICATION_TOKEN", uploadSuccessful);
    }

    public boolean isUploadedNotificationToken() {
        return getBoolean("UPLOADED_NOTIFICATION_TOKEN");
    }

    public void removeUploadedNotificationToken() {
        removeValue("UPLOADED_NOTIFICATION_TOKEN");
    }


    public void setDeeplinkHistory(String deeplinkHistory) {
        putString("DEEPLINK_HISTORY", deeplinkHistory);
    }

    public void setMetaV4Domains(String metaV4Domains) {
        putString("META_V4_DOMAINS", metaV4Domains);
    }

    public String getMetaV4Domains() {
        return getString("META_V4_DOMAINS");
    }


    public String getDeeplinkHistory() {
        return getString("DEEPLINK_HISTORY");
    }

    /**
     * Saved as epoch milliseconds through saveCurrentTimeMillis. The getter returns 0 until the
     * first save and again after clearUserData.
     */
    public void saveAgentActivityLastSentAt() {
        saveCurrentTimeMillis("AGENT_ACTIVITY_LAST_SENT_AT");
    }

    public long getAgentActivityLastSentAt() {
        return getLong("AGENT_ACTIVITY_LAST_SENT_AT");
    }

    public void saveSoftAppUpdateLastShown() {
        saveCurrentTimeMillis(LAST_APP_UPDATE_CHECKED);
    }

    public long getSoftAppUpdateLastShown() {
        return getLong(LAST_APP_UPDATE_CHECKED);
    }

    public void setInAppPlayStoreReviewShown(Boolean b) {
        putBoolean("IN_APP_PLAY_STORE_REVIEW_SHOWN", b);
    }

    public boolean isInAppPlayStoreReviewShown() {
        return getBoolean("IN_APP_PLAY_STORE_REVIEW_SHOWN");
    }

    public void saveLastHeartbeatMillis() {
        saveCurrentTimeMillis(LAST_HEARTBEAT_MILLIS);
    }

    public long getLastHeartbeatMillis() {
        return getLong(LAST_HEARTBEAT_MILLIS);
    }

    /**
     * Stored as decimal text through putInt; the getter falls back to 0 when the value is absent
     * or unparseable.
     */
    public void setInAppReviewConversationResolutionCount(Integer i) {
        putInt("IN_APP_REVIEW_CONVERSATION_RESOLUTION_COUNT", i);
    }

    public int getInAppReviewConversationResolutionCount() {
        return getInt("IN_APP_REVIEW_CONVERSATION_RESOLUTION_COUNT", 0);
    }

    public void setInAppReviewShownVersion(Integer i) {
        putInt("IN_APP_REVIEW_SHOWN_VERSION", i);
    }

    public int getInAppReviewShownVersion() {
        return getInt("IN_APP_REVIEW_SHOWN_VERSION", 0);
    }
    

    public void setNotificationToken(String token) {
        putString("NOTIFICATION_TOKEN", token);
    }

    public String getNotificationToken() {
        return getString("NOTIFICATION_TOKEN");
    }

    public void setNotifyOnlyWhenAgentIdleInWeb(boolean isChecked) {
        putBoolean("NOTIFY_ONLY_WHEN_AGENT_IDLE_IN_WEB", isChecked);
    }

    public boolean isNotifyOnlyWhenAgentIdleInWeb() {
        return getBoolean("NOTIFY_ONLY_WHEN_AGENT_IDLE_IN_WEB");
    }

    public void setNotifyOnConvMsgAssignedToMe(boolean isChecked) {
        putBoolean("NOTIFY_ON_CONV_MSG_ASSIGNED_TO_ME", isChecked);
    }

    public boolean isNotifyOnConvMsgAssignedToMe() {
        return getBoolean("NOTIFY_ON_CONV_MSG_ASSIGNED_TO_ME");
    }

    public void setNotifyOnConvMsgAssignedToGroup(boolean isChecked) {
        putBoolean("NOTIFY_ON_CONV_MSG_ASSIGNED_TO_GROUP", isChecked);
    }

    public boolean isNotifyOnConvMsgAssignedToGroup() {
        return getBoolean("NOTIFY_ON_CONV_MSG_ASSIGNED_TO_GROUP");
    }

    public void setNotifyOnNewConv(boolean isChecked) {
        putBoolean("NOTIFY_ON_NEW_CONV", isChecked);
    }

    public boolean isNotifyOnNewConv() {
        return getBoolean("NOTIFY_ON_NEW_CONV");
    }

    public void setNotifyOnAssign(boolean isChecked) {
        putBoolean("NOTIFY_ON_ASSIGN", isChecked);
    }

    public boolean isNotifyOnAssign() {
        return getBoolean("NOTIFY_ON_ASSIGN");
    }

    public void setDisplayedNotifications(String notifications) {
        putString("DISPLAYED_NOTIFICATIONS", notifications);
    }

    public String getDisplayedNotifications() {
        return getString("DISPLAYED_NOTIFICATIONS");
    }

    public void setSlugPaths(String slugPaths) {
        putString("slug_paths", slugPaths);
    }

    public String getSlugPaths() {
        return getString("slug_paths");
    }

    public void removeSlugPaths() {
        removeValue("slug_paths");
    }

    /**
     * Never returns null: missing text, a reported parse error and a null parse result all end in
     * a new empty map. The map is parsed anew on each call, so edits to it are not persisted.
     */
    public HashMap<String, String> getAccountAuthTokenMap() {
        HashMap<String, String> accountIdAuthTokenMap = null;
        String accountIdAuthTokenJsonString = getString("account_auth_token_map");
        try {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            accountIdAuthTokenMap = GsonProvider.createGson().fromJson(accountIdAuthTokenJsonString, type);
        } catch (Exception ex) {
            CrashReporter.recordException(ex);
        }

        if (accountIdAuthTokenMap == null) {
            accountIdAuthTokenMap = new HashMap<>();
        }

        return accountIdAuthTokenMap;
    }

    public void setBundleId(long bundleId) {
        putLong("BUNDLE_ID", bundleId);
    }

    public long getBundleId() {
        return getLong("BUNDLE_ID");
    }

    public void setCloudType(int cloud) {
        putInt("CLOUD_TYPE", cloud);
    }

    /**
     * An absent or unparseable value reads as 1, not 0 like the other int getters here.
     */
    public int getCloudType() {
        return getInt("CLOUD_TYPE", 1);
    }

    public int getBundleType() {
        return getInt("BUNDLE_TYPE", 0);
    }

    public void setBundleType(int bundleType) {
        putInt("BUNDLE_TYPE", bundleType);
    }

    public int getBillingPlanId() {
        return getInt("BILLING_PLAN_ID", 0);
    }

    public void setBillingPlanId(int billingPlanId) {
        putInt("BILLING_PLAN_ID", billingPlanId);
    }

    /**
     * Returns this so writes can be chained; putLong and the named setters return nothing.
     */
    public AgentPreferences putBoolean(String key, boolean value) {
        return putString(key, Boolean.toString(value));
    }

    public AgentPreferences putInt(String key, int value) {
        return putString(key, Integer.toString(value));
    }

    /**
     * A blank base_url is reported as a non-fatal exception but is still written. The inner try
     * keeps a failure in the reporter from blocking the write.
     */
    public AgentPreferences putString(String key, String value) {
        if ("base_url".equals(key) && StringUtils.isBlank(value)) {
            try {
                CrashReporter.recordException(new Exception("BaseUrlEmptySetting - Setting base url as empty"));
            } catch (Exception ex) {
                // No Op
            }
        }

        return putStringWithOverride(key, value, true);
    }

    /**
     * With override true, any non-null value is written, blank included. With override false, a
     * blank or null value leaves the current entry untouched; for example, ("k", "  ", false)
     * keeps the old value of k.
     */
    public AgentPreferences putStringWithOverride(String key, String value, boolean override) {
        if (override || !StringUtils.isBlank(value)) {
            putIfNotNull(key, value);
        }

        return this;
    }

    /**
     * Stores System.currentTimeMillis() as decimal text, which getLong reads back.
     */
    public void saveCurrentTimeMillis(String key) {
        putLong(key, System.currentTimeMillis());
    }

}

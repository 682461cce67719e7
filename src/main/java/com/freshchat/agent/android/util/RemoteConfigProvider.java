/*
 * Wraps Firebase Remote Config as static typed getters for app settings. Every getter goes through
 * getRemoteConfigInstance, which creates the shared instance on first use and registers the
 * bundled XML defaults. fetchRemoteConfig downloads and activates newer values and reports the
 * outcome through LiveData. Scalar getters fall back to null, false or 0 if no instance exists.
 * JSON-valued keys are parsed with Gson and give null on a parse error, except the blacklist,
 * which gives an empty set.
 */
package com.freshchat.agent.android.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.DomainConfig;
import com.freshchat.agent.android.model.NotificationPlaceholders;
import com.freshchat.agent.android.model.UnsupportedFragmentConfig;
import com.freshchat.agent.android.util.parser.GsonProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigProvider {
    /**
     * Created lazily by getRemoteConfigInstance and shared by all getters; fetchRemoteConfig reads
     * it directly after that method has set it.
     */
    private static FirebaseRemoteConfig remoteConfig;

    //region configs
    private static String getString(String key) {
        return getRemoteConfigInstance() != null ? getRemoteConfigInstance().getString(key) : null;
    }

    public static String getSupportCenterAppId() {
        return getString("SupportCenterAppId");
    }

    public static String getSupportCenterAppKey() {
        return getString("SupportCenterAppKey");
    }

    public static long getTaskDefaultTimeoutInSeconds() {
        return getLong("TaskDefaultTimeoutInSeconds");
    }

    public static long getTaskMaxTimeoutInSeconds() {
        return getLong("TaskMaxTimeoutInSeconds");
    }

    /**
     * Parse failures are both reported to CrashReporter and logged, and the result is then null.
     */
    public static UnsupportedFragmentConfig getUnsupportedFragmentConfig() {
        String unsupportedFragmentConfig = getString("UnsupportedFragmentErrorMessages");

        UnsupportedFragmentConfig data = null;
        try {
            data = GsonProvider.createGson().fromJson(unsupportedFragmentConfig, UnsupportedFragmentConfig.class);
        } catch (Exception e) {
            CrashReporter.recordException(e);
            AppLogger.logError("HOTLINE", e.toString());
        }
        return data;
    }

    public static boolean isSupportCenterEnabled() {
        return getBoolean("SupportCenterEnabled");
    }
    //endregion
    public static LiveData<Boolean> fetchRemoteConfig() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        // One day, 86400 seconds, is how old cached values must be before fetch goes to the
        // network; a younger cache completes the task from stored values.
        long cacheExpiry = TimeUnit.DAYS.toSeconds(1);
        getRemoteConfigInstance().fetch(cacheExpiry)
                .addOnCompleteListener(task -> {
                    // Task listeners added without an executor run on the main thread, which
                    // setValue on MutableLiveData requires.
                    if (task.isSuccessful()) {
                        // true is posted once remoteConfig.activate() completes, so observers reading values
                        // on true see it already applied.
                        remoteConfig.activate().addOnCompleteListener(activateTask -> {
                            AppLogger.logInfo("HOTLINE", "Remote config Fetch Successful");
                            liveData.setValue(true);
                        });
                    } else {
                        // On failure false is posted and nothing is activated, so getters keep
                        // returning the last active or default values.
                        AppLogger.logError("HOTLINE", "Remote config Fetch Failed");
                        liveData.setValue(false);
                    }
                });
        return liveData;
    }

    public static long getAgentSessionUpdateInterval() {
        return getLong("AgentSessionUpdateInterval");
    }

    public static String getAndroidAppMigration() {
        return getString("android_app_migration");
    }

    /**
     * Never returns null: missing or unparsable JSON yields an empty HashSet.
     */
    public static Set<String> getFileUploadBlackListedTypes() {
        String blackListedTypes = getString("FileUploadBlackListedTypes");

        Set<String> result = null;
        try {
            Type set = new TypeToken<Set<String>>() {
            }.getType();
            result = GsonProvider.createGson().fromJson(blackListedTypes, set);
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        if (result == null) {
            result = new HashSet<>();
        }
        return result;
    }

    private static boolean getBoolean(String key) {
        return getRemoteConfigInstance() != null ? getRemoteConfigInstance().getBoolean(key) : false;
    }

    public static String getConversationPropertiesUrl() {
        return getString("ConversationPropertiesUrl");
    }

    public static String getCountryCodeToCountryNameMap() {
        return getString("CountryCodeToCountryNameMap");
    }

    public static long getDefaultAgentAwayAfterMins() {
        return getLong("DefaultAgentAwayAfterMins");
    }

    /**
     * Unlike the other JSON getters, the raw value is logged at verbose level before parsing, and
     * a parse error is only logged, not sent to CrashReporter.
     */
    public static DomainConfig getDomainConfig() {
        String domainConfig = getString("DomainConfig");
        AppLogger.logVerbose("domainConfigjson", domainConfig);
        DomainConfig data = null;
        try {
            data = GsonProvider.createGson().fromJson(domainConfig, DomainConfig.class);
        } catch (Exception e) {
            AppLogger.logError("HOTLINE", e.toString());
        }

        return data;
    }

    private static double getDouble(String key) {
        return getRemoteConfigInstance() != null ? getRemoteConfigInstance().getDouble(key) : 0;
    }

    public static int getFilterUnreadCountPollInterval() {
        // The long is narrowed to int, keeping only its low 32 bits.
        return (int) getLong("FilterUnreadCountPollInterval");
    }

    /**
     * Defaults and settings are applied asynchronously, so reads right after the first call may
     * still return the library's static defaults. The settings are built with no options, so the
     * library's default fetch settings apply.
     */
    private static FirebaseRemoteConfig getRemoteConfigInstance() {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            FirebaseRemoteConfigSettings oadPriority =
                    new FirebaseRemoteConfigSettings.Builder()
                            .build();
            remoteConfig.setConfigSettingsAsync(oadPriority);
        }
        return remoteConfig;
    }

    /**
     * A zero or negative configured value falls back to one minute in milliseconds, so 0 gives
     * 60000.
     */
    public static long getHeartbeatInterval() {
        long interval = getLong("HeartbeatInterval");
        return interval > 0 ? interval : TimeUnit.MINUTES.toMillis(1);
    }

    public static long getLatestAndroidAppVersion() {
        return getLong("LatestAndroidAppVersion");
    }

    private static long getLong(String key) {
        return getRemoteConfigInstance() != null ? getRemoteConfigInstance().getLong(key) : 0;
    }

    public static long getMaxCountOfRecentFdTickets() {
        return getLong("MaxCountOfRecentFdTickets");
    }

    public static long getFileUploadMaximumAllowedSizeInMB() {
        return getLong("FileUploadMaximumAllowedSizeInMB");
    }

    public static long getMinimumSupportedAndroidAppVersion() {
        return getLong("MinimumSupportedAndroidAppVersion");
    }

    public static NotificationPlaceholders getNotificationPlaceholders() {
        String placeholders = getString("NotificationPlaceholders");
        NotificationPlaceholders data = null;
        try {
            data = GsonProvider.createGson().fromJson(placeholders, NotificationPlaceholders.class);
        } catch (Exception e) {
            AppLogger.logError("HOTLINE", e.toString());
        }
        return data;
    }

    public static long getNumConversationsPerFetch() {
        return getLong("NumConversationsPerFetch");
    }

    public static long getNumMessagesPerFetch() {
        return getLong("NumMessagesPerFetch");
    }

    public static int getNumUserEventsPerFetch() {
        return (int) getLong("NumUserEventsPerFetch");
    }

    public static long getNumSearchResultsPerFetch() {
        return getLong("NumSearchResultsPerFetch");
    }

    /**
     * The only key read as a double; it gives 0 when no instance exists.
     */
    public static double getPagedListPrefetchDistancePercentage() {
        return getDouble("PagedListPrefetchDistancePercentage");
    }

    public static long getSetAsActiveAlertIntervalWhenAway() {
        return getLong("SetAsActiveAlertIntervalWhenAway");
    }
}

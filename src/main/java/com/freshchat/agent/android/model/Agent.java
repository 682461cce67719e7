/*
 * Agent profile model filled from JSON by Gson, holding org, role, contact, locale and real-time
 * service fields plus feature, beta-feature and access-rule lists. CloudType and BundleName turn
 * integer codes into constants through their Companion lookups, and each falls back to its own
 * default for an unknown code. Most methods return a field unchanged. getFullName delegates to
 * UserHelper, and getRtsScriptUrl derives a script URL from the real-time endpoint.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.rbac.Rbac;
import com.freshchat.agent.android.util.UserHelper;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class Agent {

    /**
     * Cloud type codes 1, 2 and 3; get(2) returns OMNI_CHANNEL and get(9) returns DEFAULT, which
     * is DCX.
     */
    public enum CloudType {
        DCX(1),
        OMNI_CHANNEL(2),
        ONE_CX(3);

        public static final Companion Companion = new Companion();

        private final int value;

        private static final CloudType DEFAULT = DCX;

        CloudType(int value) {
            this.value = value;
        }

        public static CloudType get(int value) {
            return Companion.findByValue(value);
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * Scans the constants in declaration order and returns the first whose code matches,
             * so a code outside 1 to 3 does not fail but yields DCX.
             */
            public final CloudType findByValue(int value) {
                for (CloudType cType : CloudType.values()) {
                    if (value == cType.value) {
                        return cType;
                    }
                }
                return DEFAULT;
            }
        }
    }

    /**
     * Bundle codes start at 0; get(0) and an unknown code such as 5 both return FRESHCHAT.
     */
    public enum BundleName {
        FRESHCHAT(0),
        SALES_360(1),
        SUPPORT_360(2);

        public static final Companion Companion = new Companion();

        private final int value;

        private static final BundleName DEFAULT = FRESHCHAT;

        BundleName(int value) {
            this.value = value;
        }

        public static final class Companion {
            private Companion() {
            }

            public final BundleName findByValue(int value) {
                for (BundleName bName : BundleName.values()) {
                    if (value == bName.value) {
                        return bName;
                    }
                }
                return DEFAULT;
            }
        }

        public static BundleName get(int value) {
            return Companion.findByValue(value);
        }
    }

    private long orgId;
    private long userId;
    private String orgDomain;
    /**
     * Gson builds the object through the implicit no-arg constructor, so cloudType stays 1, the
     * DCX code, when the JSON omits it, while bundleType has no initializer and stays 0.
     */
    private int cloudType = 1;
    private int bundleType;
    private long roleId;
    private String roleName;
    private String email;
    private String phone;
    private long appIdReal;
    private String currentAppName;
    private long bundleId;
    private long defaultLocale;
    private String firstName;
    private String lastName;
    /**
     * Read from the JSON key freshIdUUID.
     */
    @SerializedName("freshIdUUID")
    private String orgUserId;
    @SerializedName("appStatus")
    private AccountStatus accountStatus;
    private String profilePicUrl;
    private long channelId;
    private String createdMillis;
    private boolean isOneCXAgentStatusEnabled;

    private List<String> betaFeaturesEnabled;
    /**
     * Wildcard element types; the getters cast these lists to List<Feature> and List<Rbac.Rule>
     * without copying them.
     */
    private List<? extends Feature> features;
    private List<? extends Rbac.Rule> rbacRules;

    private String rtsAccountId;
    private String restoreId;

    private UserAuthConfig userAuthConfig;
    private String uniqueId;
    private String rtsToken;

    private String rtsEndpoint;

    private String timezone;
    private String groupName;
    private String status;

    /**
     * The next three fields take their values from differently named JSON keys: gdprAppSettings,
     * enabledIntegrations and roundRobin.
     */
    @SerializedName("gdprAppSettings")
    private GdprSettings gdprSettings;

    @SerializedName("enabledIntegrations")
    private List<Integration> integrations;

    @SerializedName("roundRobin")
    private IntelliAssignInfo intelliAssignInfo;

    public final String getRtsToken() {
        return this.rtsToken;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    public final UserAuthConfig getUserAuthConfig() {
        return this.userAuthConfig;
    }

    public final long getUserId() {
        return this.userId;
    }

    public final boolean isOneCXAgentStatusEnabled() {
        return this.isOneCXAgentStatusEnabled;
    }

    public final AccountStatus getAccountStatus() {
        return this.accountStatus;
    }

    public final long getAppIdReal() {
        return this.appIdReal;
    }

    public final List<String> getBetaFeaturesEnabled() {
        return this.betaFeaturesEnabled;
    }

    public final long getBundleId() {
        return this.bundleId;
    }

    public final int getBundleType() {
        return this.bundleType;
    }

    public final int getCloudType() {
        return this.cloudType;
    }

    public final String getCurrentAppName() {
        return this.currentAppName;
    }

    public final long getDefaultLocale() {
        return this.defaultLocale;
    }

    public final String getEmail() {
        return this.email;
    }

    /**
     * Unchecked cast of the stored list, so callers receive the same list object, which is null
     * when the JSON had no features.
     */
    public final List<Feature> getFeatures() {
        return (List<Feature>) this.features;
    }

    public final String getFirstName() {
        return this.firstName;
    }

    public final GdprSettings getGdprSettings() {
        return this.gdprSettings;
    }

    public final List<Integration> getIntegrations() {
        return integrations;
    }

    public final IntelliAssignInfo getIntelliAssignInfo() {
        return intelliAssignInfo;
    }

    public final String getLastName() {
        return this.lastName;
    }

    /**
     * Passes firstName and lastName to UserHelper.getFullName as they stand; neither is checked
     * for null here.
     */
    public final String getFullName() {
        String fullName = UserHelper.getFullName(firstName, lastName);
        return fullName;
    }

    public final String getOrgDomain() {
        return this.orgDomain;
    }

    public final long getOrgId() {
        return this.orgId;
    }

    public final String getOrgUserId() {
        return this.orgUserId;
    }

    public final String getProfilePicUrl() {
        return this.profilePicUrl;
    }

    public final List<Rbac.Rule> getRbacRules() {
        return (List<Rbac.Rule>) this.rbacRules;
    }

    public final String getRestoreId() {
        return this.restoreId;
    }

    public final long getRoleId() {
        return roleId;
    }

    public final String getGroupName() {
        return groupName;
    }

    public final String getStatus() {
        return status;
    }

    public final String getTimezone() {
        return timezone;
    }

    public final String getRoleName() {
        return this.roleName;
    }

    public final String getRtsAccountId() {
        return this.rtsAccountId;
    }

    /**
     * Maps each of the four listed regional endpoints to its matching regional rts.js script. A
     * null endpoint or any other value, including one that differs only in case or by a trailing
     * slash, falls through to the us script.
     */
    public final String getRtsScriptUrl() {
        String rtsEndPoint1 = this.rtsEndpoint;
        // The null check is needed because switching on a null String throws NullPointerException.
        if (rtsEndPoint1 != null) {
            switch (rtsEndPoint1) {
                case "https://rts-in.service.example":
                    return "https://rts-static.service.example/ind/rts.js";

                case "https://rts-aus.service.example":
                    return "https://rts-static.service.example/au/rts.js";

                case "https://rts-euc.service.example":
                    return "https://rts-static.service.example/euc/rts.js";

                case "https://rts-uae.service.example":
                    return "https://rts-static.service.example/uae/rts.js";
            }
        }
        return "https://rts-static.service.example/us/rts.js";
    }

    public final String getRtsEndpoint() {
        return this.rtsEndpoint;
    }
}

/*
 * Auto-resolve configuration read by Gson: an enabled flag, a timer type and per-group settings,
 * each taken from an autoResolve-prefixed JSON key.
 */
package com.freshchat.agent.android.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AutoResolveSettings {

    public enum Type {
        @SerializedName("GROUP")
        GROUP,

        @SerializedName("GLOBAL")
        GLOBAL;

        public static final Type DEFAULT = GROUP;
    }

    public class GroupSettings {
        private List<Long> groups;

        public List<Long> getGroups() {
            return groups;
        }
    }


    @SerializedName("autoResolveTimerType")
    private Type type;

    @SerializedName("autoResolveEnabled")
    private boolean enabled;

    @SerializedName("autoResolveGroupSettings")
    private List<AutoResolveSettings.GroupSettings> groupSettings;

    public List<GroupSettings> getGroupSettings() {
        return groupSettings;
    }

    public Type getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

package com.freshchat.agent.android.model;

import java.util.List;

import t6.c_2;

public class AutoResolveSettings {

    public enum Type {
        @c_2("GROUP")
        GROUP,

        @c_2("GLOBAL")
        GLOBAL;

        /**
         * Not applied to the type field: getType returns null when no type was set.
         */
        public static final Type DEFAULT = GROUP;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing AutoResolveSettings.
     */
    public class GroupSettings {
        private List<Long> groups;

        public List<Long> getGroups() {
            return groups;
        }
    }


    @c_2("autoResolveTimerType")
    private Type type;

    @c_2("autoResolveEnabled")
    private boolean enabled;

    @c_2("autoResolveGroupSettings")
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

/*
 * Decides whether conversations in a given group auto-resolve, based on one settings object
 * installed by setSettings. Missing or disabled settings answer false, and the GLOBAL type answers
 * true for any non-null group. Otherwise the group must appear in the union of all group-settings
 * lists. That union is built lazily on the first lookup and kept, so setSettings clears it first
 * to stop it describing older settings.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.AutoResolveSettings;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

public class AutoResolveState {

    private static AutoResolveState instance;

    private AutoResolveSettings settings = null;
    private Set<Long> enabledGroupIds = null;

    private AutoResolveState() {
    }

    /**
     * Null settings or a null type fall back to DEFAULT, which takes the per-group path in
     * isAutoResolveGroup.
     */
    private AutoResolveSettings.Type getType() {
        return settings != null && settings.getType() != null ? settings.getType() : AutoResolveSettings.Type.DEFAULT;
    }

    /**
     * Memoised: once built, even an empty set is reused until clear resets the field to null.
     */
    private Set<Long> getEnabledGroupIds() {
        if (enabledGroupIds == null) {
            enabledGroupIds = new HashSet<>();
            if (settings != null) {
                if (!CollectionUtils.isEmptyCollection(settings.getGroupSettings())) {
                    for (AutoResolveSettings.GroupSettings groupSetting : settings.getGroupSettings()) {
                        if (CollectionUtils.isNotEmptyCollection(groupSetting.getGroups())) {
                            enabledGroupIds.addAll(groupSetting.getGroups());
                        }
                    }
                }
            }
        }
        return enabledGroupIds;
    }

    public static AutoResolveState getInstance() {
        if (instance == null) {
            synchronized (AutoResolveState.class) {
                if (instance == null) {
                    instance = new AutoResolveState();
                }
            }
        }
        return instance;
    }

    private boolean isAutoResolveEnabled() {
        if (settings == null) {
            return false;
        }
        return settings.isEnabled();
    }

    public void clear() {
        settings = null;
        enabledGroupIds = null;
    }

    public AutoResolveSettings getSettings() {
        return settings;
    }

    /**
     * A null groupId yields false even under GLOBAL, because the null check comes before the type
     * check.
     */
    public boolean isAutoResolveGroup(Long groupId) {
        if (isAutoResolveEnabled() && groupId != null) {
            if (getType() == AutoResolveSettings.Type.GLOBAL) {
                return true;
            }
            return getEnabledGroupIds().contains(groupId);
        }
        return false;
    }

    public void setSettings(AutoResolveSettings settings) {
        clear();
        this.settings = settings;
    }
}

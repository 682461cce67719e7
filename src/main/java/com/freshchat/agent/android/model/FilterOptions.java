/*
 * Keeps the current default and custom conversation filters in two insertion-ordered maps, keyed
 * by each filter's getLimit value, and lists them for display. setDefaultFilters and
 * setCustomFilters replace a whole map at once. The single-item getters look filters up by that
 * key. getDefaultFilters also drops feature-specific filters whose features are off.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.helper.FeatureFlags;
import com.freshchat.agent.android.util.helper.FeatureManager;
import com.freshchat.agent.android.util.helper.FilterManager;
import com.freshchat.agent.android.util.UserHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class FilterOptions {

    /**
     * LinkedHashMap keeps the order in which filters were supplied. When two filters share a key,
     * the entry keeps the first one's position but holds the last one's value.
     */
    private LinkedHashMap<Long, DefaultFilter> defaultFilterMap = new LinkedHashMap<>();
    private LinkedHashMap<Long, CustomFilter> customFilterMap = new LinkedHashMap<>();

    /**
     * Clears before inserting, so a null or empty list leaves no custom filters. Keys come from
     * CustomFilter.getLimit, so every filter wrapping null shares key 0.
     */
    private void replaceCustomFilters(List<CustomFilter> customFilters) {
        customFilterMap.clear();
        if (CollectionUtils.isNotEmptyCollection(customFilters)) {
            for (CustomFilter customFilter : customFilters) {
                customFilterMap.put(customFilter.getLimit(), customFilter);
            }
        }
    }

    private void replaceDefaultFilters(List<DefaultFilter> defaultFilters) {
        defaultFilterMap.clear();
        if (CollectionUtils.isNotEmptyCollection(defaultFilters)) {
            for (DefaultFilter defaultFilter : defaultFilters) {
                defaultFilterMap.put(defaultFilter.getLimit(), defaultFilter);
            }
        }
    }

    /**
     * Returns null both when no custom filters are set and when the id is unknown.
     */
    public CustomFilter getCustomFilter(long id) {
        if (CollectionUtils.isEmptyMap(customFilterMap)) {
            return null;
        }
        return customFilterMap.get(id);
    }

    /**
     * Returns the map's live values view. It reflects later setCustomFilters calls, and removing
     * from it removes from the map.
     */
    public Collection<CustomFilter> getCustomFilters() {
        return customFilterMap.values();
    }

    public DefaultFilter getDefaultFilter(long id) {
        if (CollectionUtils.isEmptyMap(defaultFilterMap)) {
            return null;
        }
        return defaultFilterMap.get(id);
    }

    /**
     * Copies the values, then keeps each filter unless it is feature-specific and fails its check.
     * Feature states are read on every call, so the result follows the current flags.
     */
    public Collection<DefaultFilter> getDefaultFilters() {
        List<DefaultFilter> filterList = new ArrayList<>(defaultFilterMap.values());

        List<DefaultFilter> finalFilterList = new ArrayList<>();

        // Remove filters based on feature flags
        for (DefaultFilter currentFilter : filterList) {
            boolean shouldDisplay = true;
            if (currentFilter.isFeatureSpecific()) {
                // A type code with no matching DefaultFilterType gives null, and that filter is
                // kept. The null check also stops the switch from throwing NullPointerException.
                // Types not named in the switch are kept too.
                FilterManager.DefaultFilterType defaultFilterType = FilterManager.DefaultFilterType.get(currentFilter.getLimit());
                if (defaultFilterType != null) {
                    switch (defaultFilterType) {
                        case ALL_UNRESOLVED:
                        case MY_UNRESOLVED:
                            shouldDisplay = FeatureFlags.getInstance().isFeatureEnabled(FeatureFlags.FeatureName.CUSTOM_STATUS_PHASE2);
                            break;
                        // For example, a feature-specific BOT filter is dropped when bots, bot
                        // flow and the unified bot builder are all off, and kept if any one of
                        // them is on.
                        case BOT:
                            shouldDisplay = FeatureManager.getInstance().isBotsEnabled() || FeatureManager.getInstance().isBotFlowEnabled()
                                    || FeatureManager.getInstance().isUnifiedBotBuilderEnabled();
                            break;
                        case UNAUTHENTICATED:
                            // Also requires one of the bot features to be enabled
                            boolean agentAvailable = UserHelper.isAgentAvailable();
                            shouldDisplay = (FeatureManager.getInstance().isBotsEnabled() || FeatureManager.getInstance().isBotFlowEnabled()
                                    || FeatureManager.getInstance().isUnifiedBotBuilderEnabled()) && agentAvailable;
                            break;
                    }
                }
            }
            if (shouldDisplay) {
                finalFilterList.add(currentFilter);
            }
        }

        return finalFilterList;
    }

    public void setCustomFilters(List<CustomFilter> customFilters) {
        replaceCustomFilters(customFilters);
    }

    public void setDefaultFilters(List<DefaultFilter> defaultFilters) {
        replaceDefaultFilters(defaultFilters);
    }
}

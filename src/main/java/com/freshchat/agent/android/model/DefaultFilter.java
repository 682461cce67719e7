/*
 * Built-in filter defined by a name resource, a type code and whether its display depends on
 * feature switches.
 */
package com.freshchat.agent.android.model;

public class DefaultFilter extends BaseFilter {

    private int nameRes;
    private long type;
    private boolean featureSpecific;

    public DefaultFilter(int nameRes, long type, boolean featureSpecific) {
        this.nameRes = nameRes;
        this.type = type;
        this.featureSpecific = featureSpecific;
    }

    /**
     * Returns the type code. FilterOptions keys its map by it, and
     * FilterManager.DefaultFilterType.get maps it back to a filter type.
     */
    @Override
    public long getLimit() {
        return type;
    }

    public int getNameRes() {
        return nameRes;
    }

    /**
     * When true, FilterOptions.getDefaultFilters shows the filter only if its feature checks pass.
     */
    public boolean isFeatureSpecific() {
        return featureSpecific;
    }
}

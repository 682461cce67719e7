package com.freshchat.agent.android.util.helper;

import android.content.Context;

import com.freshchat.agent.android.model.BaseFilter;
import com.freshchat.agent.android.model.CustomFilter;
import com.freshchat.agent.android.model.DefaultFilter;
import com.freshchat.agent.android.model.Filter;
import com.freshchat.agent.android.model.FilterOptions;
import com.freshchat.agent.android.model.UnreadCount;
import com.freshchat.agent.android.reqres.model.UnreadCountResponse;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static holder for the default filters, built once when the class loads, and the custom filters
 * supplied later.
 */
public class FilterManager {

    private static FilterOptions filterOptions;

    static {
        // Default filters are created in enum declaration order, which is also the order they
        // appear in getAllFilters().
        filterOptions = new FilterOptions();

        List<DefaultFilter> defaultFilters = new ArrayList<>();
        for (DefaultFilterType type : DefaultFilterType.values()) {
            defaultFilters.add(new DefaultFilter(type.getFilterNameRes(), type.getType(), type.isFeatureSpecific()));
        }

        filterOptions.setDefaultFilters(defaultFilters);
    }

    /**
     * Looks up by numeric type; null for a null type or one with no filter.
     */
    public static DefaultFilter getDefaultFilter(DefaultFilterType filterType) {
        if (filterType == null) {
            return null;
        }

        if (filterOptions != null) {
            return filterOptions.getDefaultFilter(filterType.getType());
        }

        return null;
    }

    /**
     * Default filters carry a string resource, custom filters a plain name; any other type gives
     * an empty string.
     */
    public static String getFilterName(Context context, BaseFilter filter) {
        if (filter instanceof DefaultFilter) {
            return context.getResources().getString(((DefaultFilter) filter).getNameRes());
        } else if (filter instanceof CustomFilter) {
            return ((CustomFilter) filter).getFilterName();
        }

        return "";
    }

    /**
     * Defaults first, then customs, in a new list on each call.
     */
    public static List<BaseFilter> getAllFilters() {
        List<BaseFilter> allFilters = new ArrayList<>();

        if (filterOptions != null) {
            if (CollectionUtils.isNotEmptyCollection(filterOptions.getDefaultFilters())) {
                allFilters.addAll(filterOptions.getDefaultFilters());
            }
            if (CollectionUtils.isNotEmptyCollection(filterOptions.getCustomFilters())) {
                allFilters.addAll(filterOptions.getCustomFilters());
            }
        }

        return allFilters;
    }

    /**
     * Same when both are non-null, share a limit, and are both default or both custom; the filter
     * type is not compared.
     */
    public static boolean isSameFilter(BaseFilter filter1, BaseFilter filter2) {
        return !(filter1 == null || filter2 == null)
                && filter1.getLimit() == filter2.getLimit()
                && (((filter1 instanceof DefaultFilter) && (filter2 instanceof DefaultFilter))
                || ((filter1 instanceof CustomFilter) && (filter2 instanceof CustomFilter)));
    }

    /**
     * Replaces the whole custom list; null or empty input leaves none.
     */
    public static void setCustomFilters(List<Filter> filters) {
        List<CustomFilter> customFilters = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(filters)) {
            for (Filter filter : filters) {
                customFilters.add(new CustomFilter(filter));
            }
        }

        filterOptions.setCustomFilters(customFilters);
    }

    /**
     * Counts whose type matches no filter are skipped. Custom counts use the same type field as
     * the key for getCustomFilter. The response itself must not be null.
     */
    public static void updateUnreadCounts(UnreadCountResponse unreadCountResponse) {
        List<UnreadCount> defaultFilterCountList = unreadCountResponse.getDefaultFiltersUnreadCount();
        if (CollectionUtils.isNotEmptyCollection(defaultFilterCountList)) {
            for (UnreadCount unreadCount : defaultFilterCountList) {
                BaseFilter filter = filterOptions.getDefaultFilter(unreadCount.getType());
                if (filter != null) {
                    filter.setCount(unreadCount.getCount());
                }
            }
        }

        List<UnreadCount> customFilterCountList = unreadCountResponse.getCustomFiltersUnreadCount();
        if (CollectionUtils.isNotEmptyCollection(customFilterCountList)) {
            for (UnreadCount unreadCount : customFilterCountList) {
                BaseFilter filter = filterOptions.getCustomFilter(unreadCount.getType());
                if (filter != null) {
                    filter.setCount(unreadCount.getCount());
                }
            }
        }
    }

    /**
     * The numeric type is what lookups and unread counts match on; the first argument is a string
     * resource. The two-argument constructor leaves featureSpecific false.
     */
    public enum DefaultFilterType {
        ALL_OPEN_AND_UNASSIGNED(2131886294, 0),
        MY_OPEN(2131886298, 3),
        MY_UNRESOLVED(2131886299, 24, true),
        ALL_OPEN_AND_ASSIGNED(2131886293, 1),
        ALL_UNRESOLVED(2131886296, 23, true),
        ALL_RESOLVED(2131886295, 2),
        BOT(2131886297, 20, true),
        UNAUTHENTICATED(2131886300, 21, true);

        private int filterNameRes;
        private boolean featureSpecific;
        private long type;

        DefaultFilterType(int filterNameRes, long type) {
            this.filterNameRes = filterNameRes;
            this.type = type;
        }

        DefaultFilterType(int filterNameRes, long type, boolean featureSpecific) {
            this.filterNameRes = filterNameRes;
            this.type = type;
            this.featureSpecific = featureSpecific;
        }

        /**
         * Linear search; null when no constant has that type.
         */
        public static DefaultFilterType get(long type) {
            for (DefaultFilterType filterType : values()) {
                if (filterType.type == type) {
                    return filterType;
                }
            }

            return null;
        }

        public int getFilterNameRes() {
            return filterNameRes;
        }

        public long getType() {
            return type;
        }

        public boolean isFeatureSpecific() {
            return featureSpecific;
        }
    }

}

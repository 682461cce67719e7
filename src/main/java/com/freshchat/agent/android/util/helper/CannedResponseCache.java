/*
 * Keeps the loaded canned-response categories in one process-wide list and answers id lookups
 * across them. setCategories copies the given list into the owned list and marks the cache loaded
 * even when the input is empty, so isLoaded separates a cache that was never filled from one that
 * was filled with nothing. sortCategories is a static helper that sorts a caller's list in place:
 * categories by name with blank names first, then each category's responses by short code with
 * blank codes last.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.CannedResponse;
import com.freshchat.agent.android.model.CannedResponseCategory;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CannedResponseCache {

    private static CannedResponseCache instance;

    /**
     * Never reassigned; getCategories hands out this same list, so later setCategories and clear
     * calls change what earlier callers hold.
     */
    private List<CannedResponseCategory> categories = new ArrayList<>();
    private boolean loaded = false;

    private CannedResponseCache() {
    }

    public static CannedResponseCache getInstance() {
        if (instance == null) {
            synchronized (CannedResponseCache.class) {
                if (instance == null) {
                    instance = new CannedResponseCache();
                }
            }
        }
        return instance;
    }

    /**
     * Sorts in place and returns the same list; an empty list comes back untouched, and null
     * categories are skipped when their responses are sorted.
     */
    public static List<CannedResponseCategory> sortCategories(List<CannedResponseCategory> categories) {
        if (CollectionUtils.isNotEmptyCollection(categories)) {
            Collections.sort(categories, categoryComparator);

            for (CannedResponseCategory category : categories) {
                if (category != null && CollectionUtils.isNotEmptyCollection(category.getCannedResponses())) {
                    Collections.sort(category.getCannedResponses(), responseComparator);
                }
            }
        }
        return categories;
    }

    public void clear() {
        categories.clear();
        loaded = false;
    }

    /**
     * Linear scan over every category that returns the first response with a matching id, or null;
     * categories without responses are skipped.
     */
    public CannedResponse getResponse(long responseId) {
        if (CollectionUtils.isNotEmptyCollection(categories)) {
            for (CannedResponseCategory category : categories) {
                if (CollectionUtils.isEmptyCollection(category.getCannedResponses())) continue;
                for (CannedResponse response : category.getCannedResponses()) {
                    if (responseId == response.getId()) {
                        return response;
                    }
                }
            }
        }
        return null;
    }

    public List<CannedResponseCategory> getCategories() {
        return categories;
    }

    public boolean isLoaded() {
        return this.loaded;
    }


    /**
     * The loaded flag is set before the emptiness check, so an empty or missing input still counts
     * as loaded.
     */
    public void setCategories(List<CannedResponseCategory> categories) {
        this.categories.clear();
        loaded = true;
        if (CollectionUtils.isNotEmptyCollection(categories)) {
            this.categories.addAll(categories);
        }
    }

    /**
     * Non-blank codes compare case-insensitively, so "bye" comes before "Hello", and blank codes
     * sort after all others. Codes that differ only in case, such as "Hi" and "HI", compare as 0
     * and keep their relative order, because Collections.sort is stable.
     */
    private static Comparator<CannedResponse> responseComparator = new Comparator<CannedResponse>() {
        @Override
        public int compare(CannedResponse cannedResponse, CannedResponse t1) {
            String shortCode1 = cannedResponse.getShortCode();
            String shortCode2 = t1.getShortCode();

            if (StringUtils.isBlank(shortCode1) && StringUtils.isBlank(shortCode2))
                return 0;
            else if (StringUtils.isBlank(shortCode1))
                return 1;
            else if (StringUtils.isBlank(shortCode2))
                return -1;
            else
                return shortCode1.equals(shortCode2) ? 0 : shortCode1.compareToIgnoreCase(shortCode2);
        }
    };

    /**
     * Same as the response ordering except that blanks sort first, so a category with an empty
     * name comes before "Billing".
     */
    private static Comparator<CannedResponseCategory> categoryComparator = new Comparator<CannedResponseCategory>() {
        @Override
        public int compare(CannedResponseCategory category1, CannedResponseCategory category2) {
            String categoryName1 = category1.getCategoryName();
            String categoryName2 = category2.getCategoryName();

            if (StringUtils.isBlank(categoryName1) && StringUtils.isBlank(categoryName2))
                return 0;
            else if (StringUtils.isBlank(categoryName1))
                return -1;
            else if (StringUtils.isBlank(categoryName2))
                return 1;
            else
                return categoryName1.equals(categoryName2) ? 0 : categoryName1.compareToIgnoreCase(categoryName2);
        }
    };
}

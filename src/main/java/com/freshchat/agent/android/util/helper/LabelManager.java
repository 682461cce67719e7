/*
 * Holds the label categories and subcategories used to tag messages, plus Intent helpers for the
 * labels screen. setCategories stores the list and rebuilds id indexes for categories and
 * subcategories. It also builds a featured list of cloned enabled categories, each holding only
 * its enabled subcategories. getLabelPath uses the indexes to build a display name for a category
 * and subcategory pair.
 */
package com.freshchat.agent.android.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.freshchat.agent.android.activity.LabelsActivity;
import com.freshchat.agent.android.model.LabelCategory;
import com.freshchat.agent.android.model.LabelSubCategory;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.util.AppLogger;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelManager {

    private static LabelManager instance;

    /**
     * Built by rebuildIndex; null until setCategories is first called.
     */
    private HashMap<Long, LabelCategory> categoriesById;
    private HashMap<Long, LabelSubCategory> subCategoriesById;

    /**
     * The list exactly as given, disabled entries included.
     */
    private List<LabelCategory> categories;
    /**
     * Clones of enabled categories trimmed to enabled subcategories; null until setCategories is
     * called.
     */
    private List<LabelCategory> featuredCategories;

    private LabelManager() {

    }

    private LabelCategory findCategory(long categoryId) {
        return CollectionUtils.isNotEmptyMap(categoriesById) ? categoriesById.get(categoryId) : null;
    }

    public static LabelManager getInstance() {
        if (instance == null) {
            instance = new LabelManager();
        }

        return instance;
    }

    public static long getCategoryId(Intent intent) {
        return UiHelper.getLongExtra(intent, "EXTRAS_LABEL_CATEGORY_ID");
    }

    public static long getSubCategoryId(Intent intent) {
        return UiHelper.getLongExtra(intent, "EXTRAS_LABEL_SUB_CATEGORY_ID");
    }

    public static long getMessageId(Intent intent) {
        return UiHelper.getLongExtra(intent, "EXTRAS_MESSAGE_ID");
    }

    private LabelSubCategory findSubCategory(long subCategoryId) {
        // Subcategories are indexed by their own label id alone, so this ignores which category
        // they belong to.
        return CollectionUtils.isNotEmptyMap(subCategoriesById) ? subCategoriesById.get(subCategoryId) : null;
    }

    public static boolean isLabelSelection(Intent intent) {
        return UiHelper.getBooleanExtra(intent, "EXTRAS_LABEL_SELECTION");
    }

    public static void openLabels(Activity activity, Message message) {
        // Opens the labels screen in selection mode with the message's category id, label id and
        // message id; the result comes back under request code 300.
        activity.startActivityForResult(LabelsActivity.createIntent(activity, true,
                message.getLabelCategoryId(), message.getLabelId(), message.getMessageId()), 300);
    }

    private void rebuildIndex(List<LabelCategory> categories) {
        // Fresh collections each time, so old indexes are replaced rather than merged.
        featuredCategories = new ArrayList<>();
        categoriesById = new HashMap<>();
        subCategoriesById = new HashMap<>();

        if (CollectionUtils.isNotEmptyCollection(categories)) {
            for (LabelCategory category : categories) {
                categoriesById.put(category.getCategoryId(), category);

                List<LabelSubCategory> subCategories = category.getSubcategories();

                List<LabelSubCategory> featuredSubCategories = new ArrayList<>();

                if (CollectionUtils.isNotEmptyCollection(subCategories)) {
                    for (LabelSubCategory subCategory : subCategories) {
                        // Subcategories of disabled categories are still indexed, so their names
                        // still resolve.
                        subCategoriesById.put(subCategory.getLabelId(), subCategory);

                        if (subCategory.isEnabled()) {
                            featuredSubCategories.add(subCategory);
                        }
                    }
                }

                try {
                    if (category.isEnabled()) {
                        // setSubcategories below is called on the clone, not on the category held
                        // in categories.
                        LabelCategory featuredCategory = (LabelCategory) category.clone();
                        featuredCategory.setSubcategories(featuredSubCategories);
                        featuredCategories.add(featuredCategory);
                    }
                } catch (CloneNotSupportedException e) {
                    AppLogger.logError("HOTLINE", e.toString());
                }

            }
        }
    }

    /**
     * Example: category "Billing" with subcategory "Refund" gives "Billing - Refund". Only the
     * subcategory found gives "Refund", only the category gives "Billing", and neither gives the
     * string resource.
     */
    public String getLabelPath(Context context, long categoryId, long subCategoryId) {
        LabelSubCategory subCategory = findSubCategory(subCategoryId);

        String name = null;

        if (subCategory != null) {
            name = subCategory.getSubcategoryName();
        }

        LabelCategory category = findCategory(categoryId);

        if (category != null) {

            String categoryName = category.getCategoryName();

            if (StringUtils.isBlank(name)) {
                name = categoryName;
            } else {
                name = categoryName + " - " + name;
            }
        }

        if (StringUtils.isBlank(name)) {
            // Falls back to a string resource when no name was found or the names are blank.
            name = context.getString(2131886912);
        }

        return name;
    }

    public List<LabelCategory> getFeaturedCategories() {
        return featuredCategories;
    }

    public List<LabelCategory> getCategories() {
        return categories;
    }

    public boolean hasFeaturedCategories() {
        return CollectionUtils.isNotEmptyCollection(featuredCategories);
    }

    public void setCategories(List<LabelCategory> categories) {
        this.categories = categories;
        rebuildIndex(categories);
    }

}

/*
 * Backs an expandable list of label categories (groups) and their subcategories (children), and
 * highlights one selection. setCategories copies the given categories into visibleGroups and each
 * category's subcategories into childrenByGroup, keyed by category id; every count and lookup
 * reads those two structures rather than the original list. The selection is a pair of ids set
 * separately, where a child id of 0 means the category itself is selected. None of the setters
 * notify the list, so new data or a new selection appears only after the list is redrawn.
 */
package com.freshchat.agent.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.LabelCategory;
import com.freshchat.agent.android.model.LabelSubCategory;
import com.freshchat.agent.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelExpandableViewAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<LabelCategory> categories;
    /**
     * Rebuilt in full by rebuildVisibleGroups; group positions passed in by the list index into
     * this list, not into categories.
     */
    private List<LabelCategory> visibleGroups = new ArrayList<>();
    /**
     * Holds entries only for categories with at least one subcategory. Two categories sharing an
     * id share one entry, and the later category's children win.
     */
    private HashMap<Long, List<LabelSubCategory>> childrenByGroup = new HashMap<>();

    /**
     * 0 means no child is selected; getGroupView and getChildView combine this with
     * selectedGroupId to decide which row is highlighted.
     */
    private long selectedChildId;
    private long selectedGroupId;

    public LabelExpandableViewAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clearing both structures first means a null or empty categories list leaves the adapter with
     * no groups. Subcategories are copied into a new list per category, so later changes to a
     * category's own subcategory list are not seen until setCategories runs again.
     */
    private void rebuildVisibleGroups() {
        visibleGroups.clear();
        childrenByGroup.clear();
        if (CollectionUtils.isNotEmptyCollection(categories)) {
            for (LabelCategory category : categories) {
                visibleGroups.add(category);
                if (CollectionUtils.isNotEmptyCollection(category.getSubcategories())) {
                    List<LabelSubCategory> subCategories = new ArrayList<>();
                    for (LabelSubCategory subCategory : category.getSubcategories()) {
                        subCategories.add(subCategory);
                    }
                    childrenByGroup.put(category.getCategoryId(), subCategories);
                }
            }
        }
    }

    @Override
    public LabelSubCategory getChild(int groupPosition, int childPosition) {
        // Has no null guard, so it relies on the list asking only for positions below
        // getChildrenCount, which is 0 for a category with no map entry.
        return childrenByGroup.get(getGroup(groupPosition).getCategoryId()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.label_row_item_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        LabelSubCategory child = getChild(groupPosition, childPosition);
        holder.getDisplayName().setText(child.getSubcategoryName());
        boolean selected = false;

        // A child is highlighted only when both ids are set, the group id matches this row's
        // category, and the child id matches the subcategory's label id. Example: with group 5 and
        // child 12 selected, the child with label id 12 under category 5 is highlighted, while the
        // same label id under category 6 stays plain.
        if (
                selectedGroupId != 0 &&
                selectedChildId != 0 &&
                selectedGroupId == getGroup(groupPosition).getCategoryId() &&
                selectedChildId == child.getLabelId()
        ) {
            selected = true;
        }

        // Background and indicator are set in both branches so a recycled row never keeps a
        // previous row's highlight.
        int colorId = selected ? R.color.freshchat_primary : R.color.freshchat_label_item_bg;
        convertView.setBackgroundColor(convertView.getResources().getColor(colorId));
        holder.getSelectedIndicator().setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Handles the empty case before getGroup, which would otherwise index into an empty
        // visibleGroups.
        if (
                CollectionUtils.isEmptyCollection(visibleGroups) ||
                CollectionUtils.isEmptyMap(childrenByGroup)
        ) {
            return 0;
        }

        long groupId = getGroup(groupPosition).getCategoryId();
        List<LabelSubCategory> children = childrenByGroup.get(groupId);
        return CollectionUtils.isEmptyCollection(children) ? 0 : children.size();
    }

    @Override
    public LabelCategory getGroup(int groupPosition) {
        return visibleGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.isEmptyCollection(visibleGroups) ? 0 : visibleGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHeaderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.label_row_item_group, parent, false);
            holder = new GroupHeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHeaderViewHolder) convertView.getTag();
        }
        // A recycled header view is forced visible before binding.
        convertView.setVisibility(View.VISIBLE);
        LabelCategory category = getGroup(groupPosition);
        holder.getDisplayName().setText(category.getCategoryName());
        boolean selected = false;
        // A header is highlighted only when no child is selected. With group 5 and child 0,
        // category 5's header is highlighted; once child 12 is set, the highlight moves to that
        // child row.
        if (selectedChildId == 0 && selectedGroupId == category.getCategoryId()) {
            selected = true;
        }
        int colorId = selected ? R.color.freshchat_primary : R.color.freshchat_label_item_bg;
        convertView.setBackgroundColor(convertView.getResources().getColor(colorId));
        holder.getSelectedIndicator().setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Replaces the data and rebuilds the lookup structures immediately, but does not tell the list
     * to refresh.
     */
    public void setCategories(List<LabelCategory> categories) {
        this.categories = categories;
        rebuildVisibleGroups();
    }

    public void setSelectedGroupId(long selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    public void setSelectedChildId(long selectedChildId) {
        this.selectedChildId = selectedChildId;
    }

    /**
     * False here fits the constant 0 returned by getGroupId and getChildId, which carry no
     * identity.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group header row's two views; it is attached as the row's tag and fetched back when
     * the row is reused.
     */
    static class GroupHeaderViewHolder {
        @BindView(R.id.display_name)
        TextView displayName;
        @BindView(R.id.selected_indicator)
        View selectedIndicator;

        public GroupHeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        public TextView getDisplayName() {
            return displayName;
        }

        public View getSelectedIndicator() {
            return selectedIndicator;
        }
    }

    static class ChildViewHolder {
        @BindView(R.id.display_name)
        TextView displayName;
        @BindView(R.id.selected_indicator)
        View selectedIndicator;

        public ChildViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        public TextView getDisplayName() {
            return displayName;
        }

        public View getSelectedIndicator() {
            return selectedIndicator;
        }
    }
}

/*
 * Shows filters in an expandable list, grouped under titled headers: default filters, custom
 * filters that are not enabled, and custom filters that are enabled. Groups are rebuilt from the
 * filters list each time notifyDataSetChanged is called, so the list shows no groups until that
 * first call. The current selection is read from, and taps are reported to, the context when it
 * implements FilterHost; otherwise selection shading and reporting are skipped.
 */
package app.ui.chat;

import listeners.FilterHost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.BaseFilter;
import com.freshchat.agent.android.model.CustomFilter;
import com.freshchat.agent.android.model.DefaultFilter;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.helper.FilterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterAdapter extends BaseExpandableListAdapter {

    /**
     * Keys are group positions, assigned from 0 upward in buildGroups, so a map lookup stands in
     * for list indexing.
     */
    private Map<Integer, String> groupTitles = new HashMap<>();
    private Map<Integer, List<BaseFilter>> groupChildren = new HashMap<>();
    /**
     * Held by reference; changes to the caller's list show only after notifyDataSetChanged
     * rebuilds the groups.
     */
    private final List<BaseFilter> filters;
    private final Context context;
    private final LayoutInflater inflater;
    private final FilterHost listener;

    public FilterAdapter(Context context, List<BaseFilter> filters){
        this.context = context;
        this.filters = filters;
        inflater = LayoutInflater.from(context);
        // The host is taken from the context itself, so selection works only when the adapter is
        // created with a FilterHost context.
        if(context instanceof FilterHost){
            this.listener = (FilterHost) context;
        }else{
            listener = null;
        }
    }

    private BaseFilter getSelectedFilter(){
        if(listener == null){
            return null;
        }
        return listener.getSelectedFilter();
    }

    private void selectFilter(BaseFilter filter){
        if(listener == null){
            return;
        }
        listener.onFilterSelected(filter);
    }

    /**
     * Sorts each filter by type: DefaultFilter goes to the first bucket, CustomFilter by whether
     * its inner filter is enabled, and any other subclass is left out of every group.
     */
    private void buildGroups(){
        groupTitles.clear();
        groupChildren.clear();
        List<BaseFilter> defaultFilters = new ArrayList<>();
        List<BaseFilter> unselectedFilters = new ArrayList<>();
        List<BaseFilter> selectedFilters = new ArrayList<>();

        if(CollectionUtils.isNotEmptyCollection(filters)){
            for(BaseFilter baseFilter : filters){
                if(baseFilter instanceof DefaultFilter){
                    defaultFilters.add(baseFilter);
                }else if(baseFilter instanceof CustomFilter){
                    if(((CustomFilter)baseFilter).getFilter().isEnabled()) {
                        selectedFilters.add(baseFilter);
                    }else{
                        unselectedFilters.add(baseFilter);
                    }
                }
            }

            // Positions are packed so empty buckets leave no gap; with no default filters, two
            // disabled and one enabled custom filter, custom filters become group 0 and selected
            // filters group 1.
            int index = 0;
            if(CollectionUtils.isNotEmptyCollection(defaultFilters)){
                groupTitles.put(index, context.getString(R.string.ch_default_filters));
                groupChildren.put(index, defaultFilters);
                index += 1;
            }

            if(CollectionUtils.isNotEmptyCollection(unselectedFilters)){
                groupTitles.put(index, context.getString(R.string.ch_custom_filters));
                groupChildren.put(index, unselectedFilters);
                index += 1;
            }

            if(CollectionUtils.isNotEmptyCollection(selectedFilters)){
                groupTitles.put(index, context.getString(R.string.ch_selected_filters));
                groupChildren.put(index, selectedFilters);
            }
        }
    }

    @Override
    public int getGroupCount() {
        // Counting titles gives the group count because buildGroups always puts a title and its
        // children under the same index.
        return CollectionUtils.collectionSize(groupTitles.values());
    }

    @Override
    public int getChildrenCount(int i) {
        // Returns 0 before any groups have been built.
        return CollectionUtils.isEmptyMap(groupTitles) || CollectionUtils.isEmptyMap(groupChildren)
                ? 0 : CollectionUtils.collectionSize(groupChildren.get(i));
    }

    @Override
    public String getGroup(int i) {
        return groupTitles.get(i);
    }

    @Override
    public BaseFilter getChild(int i, int i1) {
        // No bounds check, so callers must pass positions within getGroupCount and
        // getChildrenCount.
        return groupChildren.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_filter_group, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder) convertView.getTag();
        }
        convertView.setVisibility(View.VISIBLE);
        holder.getTitleView().setText(getGroup(groupPosition));
        if(isExpanded){
            // Turns the arrow upside down while the group is open.
            holder.getArrowView().setRotation(180f);
        }else{
            holder.getArrowView().setRotation(0f);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FilterChildViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_filter_child, parent, false);
            holder = new FilterChildViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (FilterChildViewHolder) convertView.getTag();
        }

        final BaseFilter filter = getChild(groupPosition, childPosition);
        holder.getNameView().setText(FilterManager.getFilterName(context, filter));
        if(listener != null) {
            // The row is shaded when it matches the host's selected filter; FilterManager decides
            // what counts as the same filter.
            if (FilterManager.isSameFilter(filter, getSelectedFilter())) {
                holder.getSelectionView().setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGrey));
            } else {
                holder.getSelectionView().setBackgroundResource(0);
            }
        }

        // A zero count hides the badge instead of showing "0".
        if(filter.getCount() == 0){
            holder.getCountView().setVisibility(View.GONE);
        }else {
            holder.getCountView().setVisibility(View.VISIBLE);
            holder.getCountView().setText(String.valueOf(filter.getCount()));
        }

        holder.getSelectionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reports the tap; the shading changes when the rows are next bound and read
                // the host's selection again.
                selectFilter(filter);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself does not select children; taps are taken by the selection view's own
        // click listener instead.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // Groups must be rebuilt before the base class tells the list to redraw, or the list would
        // read the old groups.
        buildGroups();
        super.notifyDataSetChanged();
    }

    private static class FilterChildViewHolder{
        private final TextView nameView;
        private final View selectionView;
        private final TextView countView;

        public FilterChildViewHolder(View view) {
            this.nameView = view.findViewById(R.id.name_view);
            this.countView = view.findViewById(R.id.count_view);
            this.selectionView = view.findViewById(R.id.selection_view);
        }

        public TextView getNameView() {
            return nameView;
        }

        public View getSelectionView() {
            return selectionView;
        }

        public TextView getCountView() {
            return countView;
        }
    }

    private static class GroupViewHolder{
        private final TextView titleView;
        private final View arrowView;

        public GroupViewHolder(View view) {
            this.titleView = view.findViewById(R.id.title_view);
            this.arrowView = view.findViewById(R.id.arrow_view);
        }

        public View getArrowView() {
            return arrowView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}

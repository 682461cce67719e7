/*
 * Shows category search results in an expandable list: each FilteredCategory is a group headed by
 * its section name, and its articles are the children, titled by the description CategoryCache
 * gives for each. setGroups replaces the data and refreshes the list at once. Group and child
 * lookups check the upper bound and return null past the end, and the view methods then blank the
 * title instead of failing.
 */
package app.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.FilteredCategory;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.CategoryCache;

import java.util.List;

public class FilteredCategoryAdapter extends BaseExpandableListAdapter {
    /**
     * Null until setGroups runs; counts go through CollectionUtils so an unset list is handled.
     */
    private List<FilteredCategory> groups;

    private final LayoutInflater inflator;

    public FilteredCategoryAdapter(Context context){
        this.inflator = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.collectionSize(groups);
    }

    @Override
    public int getChildrenCount(int i) {
        FilteredCategory category = getGroup(i);
        return category != null ? CollectionUtils.collectionSize(category.getArticles()) : 0;
    }

    @Override
    public FilteredCategory getGroup(int i) {
        // Only the upper bound is checked, so callers must not pass a negative position.
        return i < CollectionUtils.collectionSize(groups) ? groups.get(i) : null;
    }

    @Override
    public Article getChild(int i, int i1) {
        FilteredCategory category = getGroup(i);
        return category != null && i1 < CollectionUtils.collectionSize(category.getArticles()) ?
                category.getArticles().get(i1) : null;
    }

    public void setGroups(List<FilteredCategory> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public long getGroupId(int i) {
        // Every group and child reports id 0, matching hasStableIds returning false.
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
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflator.inflate(R.layout.item_category_suggestion, parent, false);

        TextView titleView = view.findViewById(R.id.category_title);
        View arrowView = view.findViewById(R.id.category_arrow);
        FilteredCategory category = getGroup(position);
        if(category != null){
            titleView.setText(StringUtils.trimSafe(category.getSectionName()));
            if(CollectionUtils.isEmptyCollection(category.getArticles())){
                // A group without articles shows no arrow, since there is nothing to expand.
                ViewUtils.hide(arrowView);
            }else{
                ViewUtils.show(arrowView);
                if(isExpanded) {
                    // Arrow flipped while the group is open.
                    arrowView.setRotation(180f);
                }else{
                    arrowView.setRotation(0f);
                }
            }
        }else{
            titleView.setText("");
            ViewUtils.hide(arrowView);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflator.inflate(R.layout.item_category_article, null);

        TextView titleView = view.findViewById(R.id.category_article_title);
        Article article = getChild(groupPosition, childPosition);
        if(article != null) {
            // A blank description hides the title view rather than leaving an empty line; the else
            // branch shows it again for a recycled view.
            if(StringUtils.isBlank(CategoryCache.getArticleDescription(article))){
                ViewUtils.hide(titleView);
            }else{
                ViewUtils.show(titleView);
                titleView.setText(StringUtils.trimSafe(CategoryCache.getArticleDescription(article)));
            }
        }else{
            titleView.setText("");
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable so the list can deliver child clicks.
        return true;
    }
}

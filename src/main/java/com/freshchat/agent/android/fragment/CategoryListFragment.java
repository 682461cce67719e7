/*
 * Shows the FAQ categories in a list and reports the tapped one to the host through getCallbacks.
 * setCategories stores the list and, once the adapter exists, pushes it into the adapter.
 * Categories given before the view exists are applied when onCreateView builds the adapter.
 */
package com.freshchat.agent.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Category;

import java.util.List;

import app.ui.chat.CategoryAdapter;

public class CategoryListFragment extends AgentViewModelFragment {
    /**
     * May be set before the view exists. The click handler indexes into this same list, so it has
     * to match what the adapter shows.
     */
    private List<Category> categoryList;
    private CategoryAdapter categoryAdapter;
    private View rootView;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // The position maps straight onto categoryList, matching the order passed to the
            // adapter.
            getCallbacks().onCategorySelected(categoryList.get(position));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once; later calls reuse the same root view and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_frag_category_list, container, false);
            ListView categoryListView = rootView.findViewById(R.id.category_list);
            categoryListView.setOnItemClickListener(onItemClickListener);
            categoryAdapter = new CategoryAdapter(getActivity());
            categoryListView.setAdapter(categoryAdapter);
            setCategories(categoryList);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getCallbacks().updateTitle(getString(R.string.fc_all_articles));
    }

    public void setCategories(List<Category> list) {
        categoryList = list;

        // Before onCreateView the adapter is null and the list is only stored.
        if (categoryAdapter != null) {
            categoryAdapter.setCategories(list);
            categoryAdapter.notifyDataSetChanged();
        }
    }
}

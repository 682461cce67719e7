/*
 * Shows a list of FAQ articles with a search field in the action bar, scoped either to one
 * category or to a plain article list. Typing drives onQueryTextChange. A blank query restores the
 * full article list. With a category, the query goes to SearchViewModel.searchCategories and up to
 * two matching groups appear in an expandable list. Without one, searchArticles fills the flat
 * list. A tap in either list reports the article to the host through getCallbacks. The root view
 * and adapters are built once and reused, and the stored query lets a rebuilt menu restore the
 * search box.
 */
package com.freshchat.agent.android.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;

import app.hotline.network.Resource;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Article;
import com.freshchat.agent.android.model.Category;
import com.freshchat.agent.android.model.FilteredCategory;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.util.helper.CategoryCache;
import com.freshchat.agent.android.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.chat.ArticleAdapter;
import app.ui.chat.FilteredCategoryAdapter;

public class ArticleSearchFragment extends AgentViewModelFragment implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Title source: onResume shows it, and a blank value opens the search field at once and makes
     * onClose show the all-articles title.
     */
    protected String categoryName;
    /**
     * Shown when the query is blank, and passed as the source list to both kinds of search.
     */
    protected List<Article> articles;
    /**
     * Extra article list handed only to category searches.
     */
    private List<Article> categoryArticles;
    private View rootView;
    private ListView articleList;
    private ExpandableListView categoryList;
    private View emptyView;
    private SearchView searchView;
    private ProgressBar progressBar;
    /**
     * Set only by newInstanceForCategory; non-null selects the grouped category search in
     * onQueryTextChange.
     */
    private Category category;

    public ArticleAdapter articleAdapter;

    private FilteredCategoryAdapter categoryAdapter;

    /**
     * Last query, trimmed and lower-cased; empty until the user types.
     */
    private String query = "";

    private AdapterView.OnItemClickListener articleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
            // The position indexes the adapter's current articles, which may be search results
            // rather than the full list.
            getCallbacks().onArticleSelected(articleAdapter.getArticles().get(position));
        }
    };

    private AdapterView.OnItemLongClickListener articleLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Returning true consumes the long press so no further handling runs.
            return true;
        }

    };

    /**
     * Values are set as fields, not arguments, so the framework can't restore them; FAQActivity
     * builds its fragments anew when it is recreated instead.
     */
    public static ArticleSearchFragment newInstanceForCategory(Category category, List<Article> categoryArticles) {
        ArticleSearchFragment frag = new ArticleSearchFragment();
        // The category's own articles become the default list, while categoryArticles is kept
        // apart for searching.
        frag.articles = category.getArticles();
        frag.categoryName = CategoryCache.getCategoryTitle(category);
        frag.categoryArticles = categoryArticles;
        frag.category = category;

        return frag;
    }

    public static ArticleSearchFragment newInstanceForArticles(List<Article> articles) {
        ArticleSearchFragment frag = new ArticleSearchFragment();
        frag.articles = articles;

        return frag;
    }

    /**
     * Swaps the flat list for the grouped one and expands each group so matches are visible
     * without a tap.
     */
    private void showFilteredCategories(List<FilteredCategory> categories) {
        ViewUtils.hide(articleList);
        categoryAdapter.setGroups(categories);
        ViewUtils.show(categoryList);
        int collectionSize = CollectionUtils.collectionSize(categories);
        expandGroups(collectionSize);
    }

    private void showArticles(List<Article> articles) {
        ViewUtils.show(articleList);
        ViewUtils.hide(emptyView);
        articleAdapter.setArticles(articles);
        articleAdapter.notifyDataSetChanged();
    }

    private void collapseAllGroups() {
        for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
            categoryList.collapseGroup(i);
        }
    }

    /**
     * Expands groups 0 to numGroups-1, skipping any already open.
     */
    private void expandGroups(int numGroups) {
        for (int i = 0; i < numGroups; i++) {
            if (!categoryList.isGroupExpanded(i)) {
                categoryList.expandGroup(i);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        menu.findItem(R.id.action_no).setVisible(false);

        // Without an activity there is no SearchManager to configure, so only the inflated menu
        // remains.
        if (getActivity() == null) {
            return;
        }

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();

        if (searchManager != null && searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setQueryHint(getString(R.string.fc_search_for_articles));
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            // With no category the field opens at once; with a category it starts collapsed unless
            // a stored query reopens it.
            if (StringUtils.isBlank(categoryName)) {
                setSearchIconified(false);
            }
            if (StringUtils.isNotBlank(query)) {
                setSearchIconified(false); // Expand search menu item.
                searchView.setQuery(query, false); // Set query in edit text, does not submit.

                // Remove keyboard after text filled.
                searchView.clearFocus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once per fragment instance; later calls return the same root, lists and
        // adapters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fc_frag_category_list, container, false);
            articleList = (ListView) rootView.findViewById(R.id.category_list);
            emptyView = rootView.findViewById(R.id.empty_faq_list);
            Activity activity = getActivity();
            if (activity != null) {
                // The progress bar belongs to the activity's layout, not this fragment's, and
                // stays null if there is no activity yet.
                progressBar = activity.findViewById(R.id.progress_bar);
            }


            TextView emptyText = rootView.findViewById(R.id.txt_empty_view);
            emptyText.setText(getString(R.string.fc_no_articles_match));

            categoryList = rootView.findViewById(R.id.filtered_category_list);

            articleList.setOnItemClickListener(articleClickListener);
            articleList.setOnItemLongClickListener(articleLongClickListener);

            // The article adapter starts with the unfiltered articles; searches later replace its
            // contents.
            articleAdapter = new ArticleAdapter(getActivity());
            categoryAdapter = new FilteredCategoryAdapter(getActivity());
            articleAdapter.setArticles(articles);
            articleList.setAdapter(articleAdapter);
            categoryList.setAdapter(categoryAdapter);

            // Enables onCreateOptionsMenu so the search menu gets installed.
            setHasOptionsMenu(true);

            categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    getCallbacks().onArticleSelected(categoryAdapter.getChild(groupPosition, childPosition));
                    // Returning true marks the child click as handled.
                    return true;
                }
            });
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        searchView.clearFocus();
    }

    @Override
    public boolean onQueryTextChange(String str) {
        // The stored query is trimmed and lower-cased while the searches below get the raw text,
        // e.g. "  Refund " is stored as "refund" but searched as "  Refund ".
        query = str.trim().toLowerCase();

        // Blank input resets to the unfiltered flat list, hides and collapses the grouped list,
        // and returns true without searching.
        if (StringUtils.isBlank(str)) {
            articleAdapter.setArticles(articles);
            articleAdapter.notifyDataSetChanged();
            ViewUtils.show(articleList);
            ViewUtils.hide(categoryList);
            ViewUtils.hide(emptyView);
            collapseAllGroups();
            return true;
        }

        SearchViewModel viewModel = getViewModel();

        // Grouped search: a result can carry a first and a second category, each optional.
        if (category != null) {
            LiveData<Resource<SearchViewModel.SearchResult>> categoryResults = viewModel
                    .searchCategories(str, categoryName, articles, categoryArticles);
            LiveDataUtils.observeLiveData(this, categoryResults, resourceResult -> {
                // A null resource or one with null data is skipped entirely, so neither the
                // progress bar nor the lists change for it.
                if (resourceResult == null) {
                    return;
                }

                SearchViewModel.SearchResult searchResultStore = resourceResult.data;
                if (searchResultStore == null) {
                    return;
                }

                List<FilteredCategory> filteredCategories = new ArrayList<>();

                // Either category of the result may be absent
                if (searchResultStore.getFirstCategory() != null) {
                    filteredCategories.add(searchResultStore.getFirstCategory());
                }

                if (searchResultStore.getSecondCategory() != null) {
                    filteredCategories.add(searchResultStore.getSecondCategory());
                }

                // Groups are collapsed on every emission and reopened by showFilteredCategories
                // only on SUCCESS.
                collapseAllGroups();
                switch (resourceResult.status) {
                    case LOADING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case ERROR:
                        Activity activity = getActivity();
                        if (activity != null) {
                            UiHelper.showErrorToast(activity, ErrorMessageCode.ERROR_LOADING_FAQ_SEARCH);
                        }
                        break;
                    case SUCCESS:
                        progressBar.setVisibility(View.INVISIBLE);
                        // A success with neither category hides both lists and shows the empty
                        // view.
                        if (CollectionUtils.isEmptyCollection(filteredCategories)) {
                            ViewUtils.hide(categoryList);
                            ViewUtils.hide(articleList);
                            ViewUtils.show(emptyView);
                        } else {
                            ViewUtils.hide(emptyView);
                            showFilteredCategories(filteredCategories);
                        }
                        break;
                    default:
                        break;

                }
            });
        } else {
            LiveData<Resource<List<Article>>> articleResults = viewModel
                    .searchArticles(str, articles);
            LiveDataUtils.observeLiveData(this, articleResults, articleResourceResult -> {
                if (articleResourceResult == null) {
                    return;
                }
                // Shadows the articles field; only the search results are shown below.
                List<Article> articles = articleResourceResult.data;
                switch (articleResourceResult.status) {
                    case LOADING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case ERROR:
                        progressBar.setVisibility(View.GONE);
                        Activity activity = getActivity();
                        if (activity != null) {
                            UiHelper.showErrorToast(activity, ErrorMessageCode.ERROR_LOADING_FAQ_SEARCH);
                        }
                        break;
                    case SUCCESS:
                        progressBar.setVisibility(View.GONE);
                        // A null or empty result hides the list, shows the empty view and leaves
                        // the lambda early.
                        if (CollectionUtils.isEmptyCollection(articles)) {
                            ViewUtils.hide(articleList);
                            ViewUtils.show(emptyView);
                            return;
                        }
                        ViewUtils.hide(emptyView);
                        showArticles(articles);
                        break;
                    default:
                        break;
                }
            });
        }
        // The non-blank path returns false right after starting the observation; results arrive
        // later through the observer.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // Do nothing here. All the searching and displaying of data is done in onQueryTextChange method.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this fragment puts its category name back into
        // the host title.
        getCallbacks().updateTitle(StringUtils.trimSafe(categoryName));
    }

    @Override
    public boolean onClose() {
        // Closing the search hides the grouped list and empty view, shows the flat list and sets
        // the title, with a blank categoryName giving the all-articles string.
        searchView.clearFocus();
        collapseAllGroups();
        ViewUtils.hide(categoryList);
        ViewUtils.show(articleList);
        ViewUtils.hide(emptyView);
        if (StringUtils.isBlank(categoryName)) {
            getCallbacks().updateTitle(getString(R.string.fc_all_articles));
        } else {
            getCallbacks().updateTitle(categoryName);
        }
        // Returning false lets the SearchView carry out its default close behaviour.
        return false;
    }

    void setSearchIconified(boolean iconified) {
        // Acts only on a collapsed field, so an already expanded one is never collapsed by this
        // method.
        if (searchView.isIconified()) {
            searchView.setIconified(iconified);
        }
    }

}

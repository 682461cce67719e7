/*
 * Lets an agent search conversations and open a result. onCreate binds the views and builds the
 * paged adapter. onCreateOptionsMenu then creates the search view and wires its submit handling. A
 * submitted query is checked, trimmed and passed to the ConversationViewModel together with
 * searchResultObserver. The observer turns each update's status into loading, result, empty or
 * error views and hands non-empty pages to the adapter. Tapping a result starts the conversation
 * screen with that conversation's id, host user name and channel id.
 */
package com.freshchat.agent.android.activity;

import app.analytics2.EventTracker;
import app.hotline.network.ResourceUpdate;
import androidx.paging.PagedList;
import app.ui.BaseViewModelActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.adapter.SearchConversationsPagedListAdapter;
import com.freshchat.agent.android.model.Conversation;
import com.freshchat.agent.android.util.AppDeviceInfo;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.CrashReporter;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.NetworkUtils;
import com.freshchat.agent.android.util.ResourceUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.viewmodel.ConversationViewModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

public class SearchConversationsActivity
  extends BaseViewModelActivity<ConversationViewModel>
{
  /**
   * Created in onCreate; renderState ignores every update until it exists, but
   * searchResultObserver submits lists to it without a check, so no search may start before
   * setupAdapter has run.
   */
  private SearchConversationsPagedListAdapter adapter;
  @BindView(2131362083)
  RecyclerView conversationRecyclerView;
  @BindView(2131362155)
  View emptyView;
  @BindView(2131363046)
  View horizontalProgressIndicator;
  @BindView(2131362068)
  View noInternetContainer;
  @BindView(2131362711)
  MaterialTextView noConversationSecondaryTextView;
  @BindView(2131362156)
  ShapeableImageView noSearchResultImage;
  /**
   * Handed to the adapter in setupAdapter. A null conversation is ignored; otherwise a breadcrumb
   * is logged and the detail screen is started from the conversation's id, host user name and
   * channel id.
   */
  private SearchConversationsPagedListAdapter.OnConversationClickListener itemClickListener;
  private SearchView searchView;
  private Snackbar snackbar;
  /**
   * Passed to the view model with every query in searchConversations. The status in getMessages is
   * rendered before the list is submitted. A null or empty list is never submitted, so the adapter
   * keeps whatever the LOADING step left, which is an empty list after a previous search.
   */
  private Observer<ConversationViewModel.ConversationResult> searchResultObserver;
  @BindView(2131362971)
  MaterialToolbar toolbar;
  
  /**
   * Both listeners are built here rather than in onCreate because setupAdapter needs
   * itemClickListener and each search needs searchResultObserver.
   */
  public SearchConversationsActivity()
  {
    itemClickListener = new SearchConversationsPagedListAdapter.OnConversationClickListener()
    {
      @Override
      public void onConversationClick(Conversation conversation)
      {
        if (conversation == null) {
          return;
        }
        CrashReporter.logMessage("Launching CDA from Search Conv Activity. " + AppDeviceInfo.getDebugInfo(getActivityContext()));
        Intent intent = UiHelper.getConversationIntent(getActivityContext(), conversation.getConversationId(), conversation.getConversationHostUserName(), conversation.getChannelId());
        startActivity(intent);
      }
    };
    searchResultObserver = new Observer<ConversationViewModel.ConversationResult>()
    {
      @Override
      public void onChanged(ConversationViewModel.ConversationResult result)
      {
        if (result == null) {
          return;
        }
        if (result.getMessages() != null) {
          renderState(result.getMessages());
        }
        if (!CollectionUtils.isEmptyCollection(result.getConversation())) {
          adapter.submitList(result.getConversation());
        }
      }
    };
  }
  
  /**
   * The snackbar reference is cleared only when the snackbar is still showing; a snackbar that is
   * already hidden stays referenced until it is replaced.
   */
  private void dismissErrorSnackbar()
  {
    if ((snackbar != null) && (snackbar.isShown()))
    {
      snackbar.dismiss();
      snackbar = null;
    }
  }
  
  private void hideNoInternetContainer()
  {
    ViewUtils.hide(noInternetContainer);
  }
  
  /**
   * Used by showNoInternet so that only the offline container is visible.
   */
  private void hideResultViews()
  {
    ViewUtils.hide(horizontalProgressIndicator);
    ViewUtils.hide(emptyView);
    ViewUtils.hide(conversationRecyclerView);
  }
  
  /**
   * Does nothing when the adapter is missing or the resource is null; any status other than
   * LOADING, SUCCESS and ERROR returns without touching the views.
   */
  private void renderState(ResourceUpdate resource)
  {
    if ((adapter != null) && (resource != null))
    {
      switch (resource.status)
      {
      default: 
        return;
      case LOADING: 
        hideNoInternetContainer();
        // Drop the results of the previous search before loading new ones
        PagedList<Conversation> pagedList = adapter.getCurrentList();
        // There is a previous list only after an earlier search. Invalidating its data source
        // stops further paging, and turning off load-more keeps the adapter from asking for pages
        // of the old query. On the first search only the progress indicator is shown.
        if ((pagedList != null) && (pagedList.getDataSource() != null))
        {
          pagedList.getDataSource().invalidate();
          adapter.setLoadMoreEnabled(false);
          adapter.submitList(null);
        }
        ViewUtils.show(horizontalProgressIndicator);
        ViewUtils.hide(emptyView);
        return;
      case SUCCESS: 
        // Load-more is turned on only for results that did not come from the cache, so cached
        // pages never trigger paging.
        adapter.setLoadMoreEnabled(resource.fromCache ^ true);
        ViewUtils.hide(horizontalProgressIndicator);
        ViewUtils.hide(emptyView);
        ViewUtils.show(conversationRecyclerView);
        // The empty view replaces the list only when the result came from the cache and the view
        // model reports no conversations; an empty network result leaves the recycler view
        // showing.
        if ((resource.fromCache) && (getViewModel().isEmpty()))
        {
          ViewUtils.hide(conversationRecyclerView);
          ViewUtils.show(emptyView);
        }
        return;
      case ERROR: 
        ViewUtils.hide(horizontalProgressIndicator);
        // The retry snackbar appears only when the view model has messages. A null error code
        // falls back to ERROR_LOADING_SEARCH_RESULTS for the text. The snackbar's action calls
        // retry on the view model.
        if (getViewModel().hasMessages())
        {
          ErrorMessageCode errorCode = resource.info;
          int errorMessageRes = (errorCode == null ? ErrorMessageCode.ERROR_LOADING_SEARCH_RESULTS : errorCode).getErrorMessageRes();
          snackbar = UiHelper.showSnackbar(findViewById(16908290), getString(errorMessageRes), -2, getString(2131886827), new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              getViewModel().retry();
            }
          });
        }
        // Compared against resource.info, not against the fallback. A null code therefore shows
        // the search-results message but logs no analytics event.
        if (resource.info == ErrorMessageCode.ERROR_LOADING_SEARCH_RESULTS) {
          EventTracker.logSearchConversationApiFailure(getActivityContext());
        }
        return;
      }
    }
  }
  
  /**
   * A blank query is dropped. Without a network the offline state is shown and the view model is
   * never called. Otherwise the query is trimmed, so "  refund " is sent as "refund", and any
   * earlier error snackbar is dismissed first.
   */
  private void searchConversations(String query)
  {
    if (StringUtils.isBlank(query)) {
      return;
    }
    if (NetworkUtils.isNetworkAvailable(getActivityContext()))
    {
      String trimmedQuery = query.trim();
      dismissErrorSnackbar();
      ((ConversationViewModel)getViewModel()).loadConversation(trimmedQuery, searchResultObserver);
      return;
    }
    showNoInternet();
  }
  
  private void setupAdapter()
  {
    adapter = new SearchConversationsPagedListAdapter(getActivityContext(), itemClickListener);
    conversationRecyclerView.setAdapter(adapter);
  }
  
  private void setupSearchView()
  {
    // searchView is assigned only in onCreateOptionsMenu, which calls this method right after.
    if (searchView == null) {
      return;
    }
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override
      public boolean onQueryTextChange(String newText)
      {
        // Returning false leaves typing to the default behaviour; searches run only on submit.
        return false;
      }
      
      @Override
      public boolean onQueryTextSubmit(String query)
      {
        ViewUtils.hideKeyboardFor(getActivityContext(), searchView);
        // The minimum length is 2, so "a" shows the toast and nothing is searched. Returning true
        // marks the submit as handled in both branches.
        if (StringUtils.length(query) < 2)
        {
          // Put the minimum query length into the validation message
          String placeholder = getString(2131886837);
          String message = getString(2131886836).replace(placeholder, String.valueOf(2));
          UiHelper.showShortToast(getActivityContext(), message);
          return true;
        }
        searchConversations(query);
        return true;
      }
    });
    // Expands the field at once so the user can type without tapping the search icon.
    searchView.onActionViewExpanded();
    Intent intent = getIntent();
    // For a SEARCH intent, setQuery with submit set to true fires onQueryTextSubmit. The extra
    // therefore goes through the same length check and search as typed input. clearFocus keeps the
    // keyboard from reopening.
    if ("android.intent.action.SEARCH".equals(intent.getAction()))
    {
      String query = intent.getStringExtra("query");
      searchView.setQuery(query, true);
      searchView.clearFocus();
    }
    TextViewCompat.setTextAppearance((TextView)searchView.findViewById(2131362852), ResourceUtils.getThemeAttrId(getActivityContext(), R.attr.fc_search_text_appearance));
  }
  
  private void setupToolbar()
  {
    // The toolbar becomes the action bar with an empty title and an up button with a custom
    // indicator.
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setTitle("");
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setHomeAsUpIndicator(2131231138);
    }
  }
  
  private void showNoInternet()
  {
    hideResultViews();
    ViewUtils.show(noInternetContainer);
  }
  
  @Override
  protected ConversationViewModel createViewModel()
  {
    return ViewModelProviders.of(this).get(ConversationViewModel.class);
  }
  
  /**
   * Bound to the offline container's reload button through the view binding. Reruns the current
   * query text only when it is not blank. It goes through searchConversations, so the network
   * check is repeated, but the two-character check in onQueryTextSubmit is not.
   */
  @OnClick(2131362070)
  protected void reloadConversations()
  {
    SearchView currentSearchView = searchView;
    if ((currentSearchView != null) && (!StringUtils.isBlank(currentSearchView.getQuery().toString()))) {
      searchConversations(searchView.getQuery().toString());
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2131558446);
    // Bound fields are null until this call, so it must come before the toolbar, text and adapter
    // setup below.
    ButterKnife.bind(this);
    setupToolbar();
    noConversationSecondaryTextView.setText(getString(2131886839));
    noSearchResultImage.setImageResource(2131231254);
    noSearchResultImage.setVisibility(View.VISIBLE);
    setupAdapter();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(2131623950, menu);
    // The search view is the action view of the inflated menu item; it must be assigned before
    // setupSearchView, which returns early on null.
    searchView = ((SearchView)menu.findItem(2131362610).getActionView());
    ((ImageView)searchView.findViewById(2131362842)).setImageResource(2131231160);
    setupSearchView();
    return true;
  }
}

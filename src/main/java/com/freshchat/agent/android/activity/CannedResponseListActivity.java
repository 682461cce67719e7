/*
 * Lists canned responses grouped by category in an expandable list, lets the user search them and
 * preview one in a bottom sheet, and returns the chosen response's id to the caller. The view
 * model's canned-response LiveData drives the screen: every emission goes through showListData,
 * which switches between the progress, list, empty and error states. Text typed in the toolbar
 * SearchView goes to the view model's search, and the results arrive through the same LiveData and
 * are shown fully expanded. Pressing the use button in the preview sheet leads to
 * onCannedResponseSelected, which sets RESULT_OK with the id extra and finishes.
 */
package com.freshchat.agent.android.activity;

import callbacks.CannedResponseListener;
import callbacks.RequestCallback;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import app.ui.chat.CannedResponseExpandableAdapter;
import app.ui.chat.MessageViewFactory;

import app.ui.BaseViewModelActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.CannedResponse;
import com.freshchat.agent.android.model.CannedResponseCategory;
import com.freshchat.agent.android.model.CannedResponseListData;
import com.freshchat.agent.android.model.message.Message;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.ErrorMessageCode;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UiHelper;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.viewmodel.CannedResponseViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

public class CannedResponseListActivity
        extends BaseViewModelActivity<CannedResponseViewModel>
        implements CannedResponseListener, RequestCallback, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    @BindView(R.id.list)
    protected ExpandableListView expandableListView;
    @BindView(R.id.error_message)
    protected TextView noContentErrorMessageView;
    @BindView(R.id.no_content_in_list_view)
    protected View noContentView;
    @BindView(R.id.progress_up)
    protected View progressBar;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    protected TextView toolbarTitle;
    private CannedResponseExpandableAdapter adapter;
    /**
     * Holds whatever setRequestedFileHash stores; getRequestedFileHash returns it unchanged.
     */
    private String query;
    /**
     * Assigned only in onCreateOptionsMenu; showListData and onCannedResponseSelected both use it.
     */
    private SearchView searchView;

    /**
     * Collapses groups 0 through the adapter's current group count minus one.
     */
    private void collapseAll() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.collapseGroup(i);
        }
    }

    /**
     * Expands only the groups that are not already open, so repeated calls leave open groups as
     * they are.
     */
    private void expandAll() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (!expandableListView.isGroupExpanded(i)) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * Shows a snackbar for a category with no responses but still returns false, so the list also
     * performs its normal expand or collapse.
     */
    private boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        CannedResponseCategory group = adapter.getGroup(i);
        if (group != null && CollectionUtils.isEmptyCollection(group.getCannedResponses())) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.canned_response_category_empty), Snackbar.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Opens the preview sheet for the tapped response; returning false leaves the click
     * unconsumed.
     */
    private boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long j) {
        CannedResponse child = adapter.getChild(i, i2);
        if (child != null) {
            showCannedResponseSheet(child);
        }
        return false;
    }

    /**
     * Null states are ignored, and every other state first collapses all groups. LOADING shows
     * only the progress view. SUCCESS with no items hides the list: a search shows the no-results
     * message, otherwise the no-content view shows and the search field is hidden. SUCCESS with
     * items shows the search field and list, hands the categories to the adapter, and expands
     * everything for search results. ERROR only shows a toast and leaves the views as they were.
     */
    private void showListData(CannedResponseListData dataState) {
        if (dataState != null) {
            collapseAll();
            switch (dataState.getStatus()) {
                case LOADING:
                    ViewUtils.show(progressBar);
                    ViewUtils.hide(expandableListView);
                    ViewUtils.hide(noContentView);
                    return;
                case SUCCESS:
                    ViewUtils.hide(progressBar);
                    if (CollectionUtils.isEmptyCollection(dataState.getCannedResponses())) {
                        ViewUtils.hide(expandableListView);
                        if (dataState.isSearchResults()) {
                            showNoContentMessage();
                            return;
                        } else {
                            ViewUtils.show(noContentView);
                            ViewUtils.hide(searchView);
                            return;
                        }
                    }
                    ViewUtils.show(searchView);
                    ViewUtils.show(expandableListView);
                    ViewUtils.hide(noContentView);
                    adapter.setGroups(dataState.getCannedResponses());
                    if (dataState.isSearchResults()) {
                        expandAll();
                        return;
                    }
                    return;
                case ERROR:
                    UiHelper.showErrorToast(getActivityContext(), ErrorMessageCode.ERROR_LOADING_CANNED_RESPONSE);
                    return;
            }
        }
    }

    /**
     * The clicked view is not used; only the response id is passed on.
     */
    private void onCannedResponseClick(CannedResponse cannedResponse, View view) {
        onCannedResponseSelected(cannedResponse.getId());
    }

    private void setupToolbar() {
        toolbarTitle.setText(R.string.canned_response_auto_complete_placeholder);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle("");
        }
    }

    private void showNoContentMessage() {
        String string = getString(R.string.fch_empty_state_nil_search_results);
        ViewUtils.show(noContentView);
        noContentErrorMessageView.setText(string);
    }

    /**
     * The title is the short code with a leading slash, so short code "hi" shows "/hi". Each
     * message fragment is rendered as its own view by MessageViewFactory and added to the messages
     * container.
     */
    private void showCannedResponseSheet(CannedResponse cannedResponse) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View inflate = getLayoutInflater().inflate(R.layout.freshchat_view_canned_response_preview, null);
        TextView textView = (TextView) inflate.findViewById(R.id.canned_response_title);
        View findViewById = inflate.findViewById(R.id.canned_response_use_button);
        View findViewById2 = inflate.findViewById(R.id.canned_response_preview_view);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.canned_response_messages_view);
        textView.setText("/" + cannedResponse.getShortCode());
        Message message = cannedResponse.getMessage();
        MessageViewFactory messageFragmentRenderer = new MessageViewFactory(getActivityContext(), this, null, null);
        if (CollectionUtils.isNotEmptyCollection(message.getMessageFragments())) {
            for (MessageFragment fragment : message.getMessageFragments()) {
                linearLayout.addView(messageFragmentRenderer.createMessageView(null, fragment, "", message.getMessageId(), message.getMessageType(), message));
            }
        }
        // The sheet is dismissed before selection, because selection finishes the activity.
        findViewById.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            onCannedResponseClick(cannedResponse, view);
        });
        bottomSheetDialog.setContentView(inflate);
        // The peek height is 80% of the screen height in pixels; for example, a 2000 px screen
        // gives a 1600 px peek. setContentView runs first so that the preview view has a parent to
        // look up.
        float peekHeight = (float) (getResources().getDisplayMetrics().heightPixels * 0.8);
        BottomSheetBehavior.from((View) findViewById2.getParent()).setPeekHeight((int) peekHeight);
        bottomSheetDialog.show();
    }

    @Override
    protected CannedResponseViewModel createViewModel() {
        return (CannedResponseViewModel) ViewModelProviders.of(this).get(CannedResponseViewModel.class);
    }

    /**
     * Focus is taken off the search field before finishing.
     */
    @Override
    public void onCannedResponseSelected(long j) {
        searchView.clearFocus();
        Intent intent = new Intent();
        intent.putExtra("EXTRAS_CANNED_RESPONSE_ID", j);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setRequestedFileHash(String str) {
        query = str;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.freshchat_activity_favorite_canned_response_list);
        // Binding must follow setContentView so the annotated views exist, because setupToolbar
        // and the lines below read those fields.
        ButterKnife.bind(this);
        setupToolbar();
        // Default empty-state text for when there are no canned responses at all;
        // showNoContentMessage overwrites it for empty searches.
        noContentErrorMessageView.setText(R.string.fch_empty_state_no_canned_responses);
        adapter = new CannedResponseExpandableAdapter(getActivityContext());
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupClickListener((expandableListView, view, i, j) -> onGroupClick(expandableListView, view, i, j));
        expandableListView.setOnChildClickListener((expandableListView, view, i, i2, j) -> onChildClick(expandableListView, view, i, i2, j));
        // Every state the view model emits, including search results, is rendered by showListData.
        LiveDataUtils.observeLiveData(this, getViewModel().getCannedResponses(), dataState -> showListData(dataState));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.freshchat_menu_canned_response_list, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The hint and listeners are attached only when both the search service and the action
        // view are present.
        if (!(searchManager == null || searchView == null)) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.freshchat_canned_response_replace_field_header));
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        // A blank query collapses the groups before the search request is sent.
        if (StringUtils.isBlank(str)) {
            collapseAll();
        }
        // Every text change, blank included, goes to the view model; returning false keeps the
        // SearchView's default handling.
        getViewModel().search(str);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        // Nothing extra happens on submit, because results already follow each text change.
        return false;
    }

    @Override
    public boolean onClose() {
        // Closing the search collapses the groups; returning false lets the SearchView perform its
        // default close.
        collapseAll();
        return false;
    }

    @Override
    public String getRequestedFileHash() {
        return query;
    }
}

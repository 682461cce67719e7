/*
 * Screen for choosing an agent or a group for an assignment. It is launched through
 * createAgentAssignmentIntent or createGroupAssignmentIntent, which pick the subclass and carry
 * the type, current group id and current agent id. onCreate binds views, reads those extras, drops
 * a deactivated current agent and titles the toolbar. The subclass then fills its list and calls
 * setupList, and the onGroupSelected and onUserSelected callbacks record the tapped item. The
 * apply button or the clear-group menu finishes with RESULT_OK, and the caller decodes the result
 * with the static getters, which share the same extra keys.
 */
package com.freshchat.agent.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.freshchat.agent.android.R;
import app.ui.BaseViewModelActivity;
import app.ui.chat.BaseSearchAdapter;
import callbacks.GroupSelectionListener;
import com.freshchat.agent.android.util.AppAlertDialog;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.helper.UserCache;
import com.freshchat.agent.android.viewmodel.UserGroupViewModel;
import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.model.User;

public abstract class BaseAssignmentActivity extends BaseViewModelActivity<UserGroupViewModel>
        implements GroupSelectionListener {

    /**
     * These keys are used both on the launching intent and on the result intent, so the static
     * readers work on either.
     */
    private static final String EXTRAS_ASSIGNMENT_TYPE = "EXTRAS_ASSIGNMENT_TYPE";
    private static final String EXTRAS_CURRENT_GROUP_ID = "EXTRAS_CURRENT_GROUP_ID";
    private static final String EXTRAS_CURRENT_AGENT_ID = "EXTRAS_CURRENT_AGENT_ID";
    private static final String EXTRAS_SELECTED_ITEM_ID = "EXTRAS_SELECTED_ITEM_ID";
    private static final String EXTRAS_HAS_CLEARED_GROUP = "EXTRAS_HAS_CLEARED_GROUP";
    private BaseSearchAdapter adapter;
    private AssignmentType assignmentType;
    @BindView(R.id.assignment_search_edittext)
    EditText searchEditText;
    @BindView(R.id.assignment_list_recyclerview)
    RecyclerView assigmentListRecyclerView;
    @BindView(R.id.assignment_apply_btn)
    View applyBtn;
    @BindView(R.id.assignment_layout)
    View assignmentLayout;
    /**
     * Zero means no current group. The group menu and the adapters compare against it.
     */
    protected long currentGroupId;
    /**
     * Zero means no current agent. This skips the force dialog and the deactivation check.
     */
    protected long currentAgentId;
    @BindView(R.id.no_group_container)
    View noGroupContainer;

    /**
     * Holds a Group in group mode and a User in agent mode, and stays null until something is
     * tapped. returnSelection casts it according to assignmentType.
     */
    private Object selectedItem;
    /**
     * For a group choice with a current agent set, the force dialog is shown unless currentAgentId
     * equals one of the values in selectedGroup.getUserIds(). In every other case the selection is returned
     * directly.
     */
    private View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (assignmentType == AssignmentType.GROUP) {
                // With nothing selected, or with no current agent, the check is skipped and
                // returnSelection runs, which does nothing when selectedItem is null.
                if (selectedItem != null && currentAgentId != 0) {
                    Group selectedGroup = (Group) selectedItem;
                    boolean showDialog = true;
                    // A null or empty member list leaves showDialog true. For example, with agent
                    // 42 the members [7, 42] skip the dialog, while [7] or none show it.
                    if (CollectionUtils.isNotEmptyCollection(selectedGroup.getUserIds())) {
                        for (long agentId : selectedGroup.getUserIds()) {
                            if (currentAgentId == agentId) {
                                showDialog = false;
                                break;
                            }
                        }
                    }

                    if (showDialog) {
                        showForceAssignmentDialog();
                        return;
                    }
                }
            }

            returnSelection();
        }
    };

    /**
     * setupList calls this each time it runs, so it should build a fresh adapter from the
     * subclass's current list.
     */
    protected abstract BaseSearchAdapter createAdapter();

    public static Intent createAgentAssignmentIntent(Context context, long currentGroupId, long currentAgentId) {
        return createIntent(context, AssignmentType.AGENT.getTypeId(), currentGroupId, currentAgentId);
    }

    public static Intent createGroupAssignmentIntent(Context context, long currentGroupId, long currentAgentId) {
        return createIntent(context, AssignmentType.GROUP.getTypeId(), currentGroupId, currentAgentId);
    }

    /**
     * Any type id other than AGENT's 0 opens the group screen.
     */
    private static Intent createIntent(Context context, int assignmentType,
                                       long currentGroupId, long currentAgentId) {
        Intent intent;
        if (assignmentType == AssignmentType.AGENT.typeId) {
            intent = new Intent(context, AgentAssignmentActivity.class);
        } else {
            intent = new Intent(context, GroupAssignmentActivity.class);
        }

        intent.putExtra(EXTRAS_ASSIGNMENT_TYPE, assignmentType);
        intent.putExtra(EXTRAS_CURRENT_GROUP_ID, currentGroupId);
        intent.putExtra(EXTRAS_CURRENT_AGENT_ID, currentAgentId);
        return intent;
    }

    /**
     * Returns 0 both when no selection extra is present and when the selected id is 0, so callers
     * use hasSelectedItem to tell the two apart.
     */
    public static long getSelectedItemId(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRAS_SELECTED_ITEM_ID)) {
            return intent.getExtras().getLong(EXTRAS_SELECTED_ITEM_ID);
        }
        return 0;
    }

    public static boolean hasSelectedItem(Intent intent) {
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRAS_SELECTED_ITEM_ID);
    }

    /**
     * Returns false when the intent, its extras or the type key is missing.
     */
    public static boolean isAgentAssignment(Intent intent) {
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRAS_ASSIGNMENT_TYPE)
                && intent.getExtras().getInt(EXTRAS_ASSIGNMENT_TYPE) == AssignmentType.AGENT.typeId;
    }

    public static boolean isGroupAssignment(Intent intent) {
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey(EXTRAS_ASSIGNMENT_TYPE)
                && intent.getExtras().getInt(EXTRAS_ASSIGNMENT_TYPE) == AssignmentType.GROUP.typeId;
    }

    /**
     * Only the clear-group menu action puts this flag in a result, and an absent flag reads as
     * false.
     */
    public static boolean hasClearedGroup(Intent intent) {
        return intent != null && intent.getExtras() != null
                && intent.getExtras().getBoolean(EXTRAS_HAS_CLEARED_GROUP, false);
    }

    /**
     * Save the selection and return.
     */
    private void returnSelection() {
        // Does nothing without a selection, or when the screen was not started for a result and so
        // has no calling activity.
        if (selectedItem != null && getCallingActivity() != null) {
            Intent data = new Intent();
            // The result echoes the type so the caller can tell agent results from group results
            // with isAgentAssignment or isGroupAssignment.
            data.putExtra(EXTRAS_ASSIGNMENT_TYPE, assignmentType.typeId);

            long itemId = 0;
            if (assignmentType == AssignmentType.GROUP) {
                itemId = ((Group) selectedItem).getGroupId();
            } else if (assignmentType == AssignmentType.AGENT) {
                itemId = ((User) selectedItem).getId();
            }

            data.putExtra(EXTRAS_SELECTED_ITEM_ID, itemId);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Every occurrence of the group_placeholder text in the body is swapped for selectedGroup.getGroupName().
     * Other types get the body unchanged.
     */
    private void showForceAssignmentDialog() {
        String message = getString(R.string.force_assignment_alert_body);
        if (assignmentType == AssignmentType.GROUP && selectedItem != null) {
            Group selectedGroup = (Group) selectedItem;
            message = message.replace(getString(R.string.group_placeholder),
                    selectedGroup.getGroupName());
        }

        AppAlertDialog.Builder builder = AppAlertDialog.newBuilder(getActivityContext());
        builder.setTitle(R.string.force_assignment_alert_title)
                .setMessage(message)
                .setPositiveText(R.string.force_assignment_alert_positive_btn)
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selection is returned before dismissing. returnSelection finishes the
                        // activity, so the dialog closes with it.
                        returnSelection();
                        dialog.dismiss();
                    }
                })
                .setNegativeText(R.string.force_assignment_alert_negative_btn)
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling leaves the selection in place, so the user can pick another
                        // group or confirm again.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Resets currentAgentId to 0 when the stored user is deactivated. An id with no stored
     * user is kept. This runs after readExtras, so the subclass query has already been issued with
     * the original id.
     */
    private void clearInvalidAgent() {
        if (currentAgentId != 0) {
            User user = UserCache.getInstance().getUser(currentAgentId);
            if (user != null && user.isDeactivated()) {
                currentAgentId = 0;
            }
        }
    }

    /**
     * Reads assignmentType, so readExtras must have run first, as onCreate ensures.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(assignmentType.getTitleRes());
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_close_24));
        }
    }

    /**
     * Subclasses override this and call super first, because their queries use the ids set here.
     * If the extras bundle is missing, the ids stay 0 and assignmentType stays null. If the bundle
     * lacks the type key, getInt gives 0, which maps to AGENT.
     */
    protected void readExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();

            assignmentType = AssignmentType.reverseLookup(extras.getInt(EXTRAS_ASSIGNMENT_TYPE));
            currentGroupId = extras.getLong(EXTRAS_CURRENT_GROUP_ID, 0);
            currentAgentId = extras.getLong(EXTRAS_CURRENT_AGENT_ID, 0);
        }
    }

    @Override
    protected UserGroupViewModel createViewModel() {
        return new ViewModelProvider(this).get(UserGroupViewModel.class);
    }

    /**
     * Attaches a newly created adapter and wires the search box to its filter. It needs the bound
     * views and assignmentType, so it may only run after ButterKnife.bind and readExtras.
     */
    protected void setupList() {
        assigmentListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = createAdapter();
        assigmentListRecyclerView.setAdapter(adapter);

        searchEditText.setHint(assignmentType.getSearchHintRes());

        searchEditText.addTextChangedListener(new SearchTextWatcher(adapter));
    }

    /**
     * Uses adapter, so it relies on setupList having run. notifyDataSetChanged redraws the list so
     * the new selection is highlighted.
     */
    @Override
    public void onGroupSelected(Group group) {
        selectedItem = group;
        currentGroupId = group.getGroupId();
        adapter.setSelectedId(currentGroupId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserSelected(User user) {

        selectedItem = user;
        currentAgentId = user.getId();
        adapter.setSelectedId(currentAgentId);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to happen before readExtras, because subclass observers call setupList,
        // which touches the bound views.
        setContentView(R.layout.activity_assignment);
        ButterKnife.bind(this);

        readExtras();
        // Runs after readExtras, because it needs the id read from the extras.
        clearInvalidAgent();
        setupToolbar();

        applyBtn.setOnClickListener(applyClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_assignment, menu);

        // The clear option appears only in group mode when a group is already set, for example
        // GROUP with currentGroupId 5.
        boolean showClearGroup = assignmentType == AssignmentType.GROUP && currentGroupId != 0;
        if (menu.findItem(R.id.menu_clear_group) != null) {
            menu.findItem(R.id.menu_clear_group).setVisible(showClearGroup);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The close icon acts as back and sets no result here.
                onBackPressed();
                return true;
            case R.id.menu_clear_group:
                // The result carries only the type and the cleared flag, with no selected id, so
                // hasSelectedItem is false for it.
                if (getCallingActivity() != null) {
                    Intent data = new Intent();
                    data.putExtra(EXTRAS_ASSIGNMENT_TYPE, assignmentType.typeId);
                    data.putExtra(EXTRAS_HAS_CLEARED_GROUP, true);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * typeId is the integer stored in the extras. titleRes and searchHintRes are string resources
     * for the toolbar title and the search hint.
     */
    private enum AssignmentType {
        AGENT(0, R.string.assign_to, R.string.message_search_agents),
        GROUP(1, R.string.choose_group, R.string.message_search_groups);
        int typeId;
        int titleRes;
        int searchHintRes;

        AssignmentType(int typeId, int titleRes, int searchHint) {
            this.typeId = typeId;
            this.titleRes = titleRes;
            this.searchHintRes = searchHint;
        }

        // Helper method to get the enum from ID
        public static AssignmentType reverseLookup(int typeId) {
            for (AssignmentType assignment : AssignmentType.values()) {
                if (assignment.getTypeId() == typeId) {
                    return assignment;
                }
            }
            return null;
        }

        public int getSearchHintRes() {
            return searchHintRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getTypeId() {
            return typeId;
        }
    }

    /**
     * Holds the adapter it was built with, so each setupList call attaches a watcher for the
     * adapter it just created.
     */
    public class SearchTextWatcher implements TextWatcher {

        private BaseSearchAdapter adapter;

        public SearchTextWatcher(BaseSearchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole field text is filtered on each edit, and clearing the box passes an empty
            // string.
            String searchText = s.toString();
            adapter.getFilter().filter(searchText);
        }
    }

}

/*
 * Group picker built on the shared assignment screen. After the base class reads the extras, it
 * observes the view model's groups for the current agent and group and copies each non-null list
 * locally. It shows the searchable list with the current group preselected, or an empty-state view
 * when there are no groups.
 */
package com.freshchat.agent.android.activity;

import androidx.lifecycle.Observer;

import app.ui.chat.BaseSearchAdapter;
import app.ui.chat.GroupAdapter;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.util.ViewUtils;
import com.freshchat.agent.android.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupAssignmentActivity extends BaseAssignmentActivity {

    private List<Group> groups = new ArrayList<>();

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new GroupAdapter(this, groups, this, currentGroupId, null);
    }

    @Override
    protected void readExtras() {
        super.readExtras();

        LiveDataUtils.observeLiveData(this, getViewModel().getGroups(currentAgentId,
                currentGroupId, false), new Observer<List<Group>>() {
            @Override
            public void onChanged(List<Group> groups) {
                if (groups == null) {
                    return;
                }

                GroupAssignmentActivity.this.groups.clear();
                GroupAssignmentActivity.this.groups.addAll(groups);
                // With no groups, setupList is skipped, so no adapter is created. The list layout
                // is hidden and the no-group container is shown instead.
                if (CollectionUtils.isNotEmptyCollection(GroupAssignmentActivity.this.groups)) {
                    setupList();
                } else {
                    ViewUtils.hide(assignmentLayout);
                    ViewUtils.show(noGroupContainer);
                }
            }
        });
    }

    protected boolean isSearchable() {
        return true;
    }
}

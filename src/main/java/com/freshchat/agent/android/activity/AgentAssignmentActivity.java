/*
 * Agent picker built on the shared assignment screen. Once the base class has read the intent
 * extras, it observes the view model's user list for the current agent and group. Each non-null
 * list it receives replaces the local list, and the search list is rebuilt so the users show with
 * the current agent preselected.
 */
package com.freshchat.agent.android.activity;

import androidx.lifecycle.Observer;

import app.ui.chat.BaseSearchAdapter;
import app.ui.chat.UserSearchAdapter;
import com.freshchat.agent.android.util.LiveDataUtils;
import com.freshchat.agent.android.model.User;

import java.util.ArrayList;
import java.util.List;

public class AgentAssignmentActivity extends BaseAssignmentActivity {

    /**
     * Backing list for the adapter. The observer refills it in place, and each adapter built by
     * createAdapter is handed this same list.
     */
    private List<User> users = new ArrayList<>();

    @Override
    protected void readExtras() {
        super.readExtras();
        LiveDataUtils.observeLiveData(this, getViewModel().getUsers(currentAgentId, currentGroupId, false), new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                // A null emission keeps whatever list is already shown instead of clearing it.
                if (users == null) {
                    return;
                }

                AgentAssignmentActivity.this.users.clear();
                AgentAssignmentActivity.this.users.addAll(users);
                setupList();
            }
        });
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new UserSearchAdapter(this, users, this, currentAgentId, null);
    }

    protected boolean isSearchable() {
        return true;
    }
}

package com.freshchat.agent.android.activity;

import androidx.lifecycle.Observer;

import com.freshchat.agent.android.adapter.AgentAdapter;
import com.freshchat.agent.android.adapter.FilterableAdapter;
import com.freshchat.agent.android.util.LiveDataObserver;
import com.freshchat.agent.android.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Agent picker. The list is filled from the view model's agent query, and the adapter is built
 * each time data arrives.
 */
public class AgentAssignmentActivity extends BaseAssignmentActivity {

    private List<User> users = new ArrayList<>();

    @Override
    protected void readExtras() {
        super.readExtras();
        // The query uses the ids set by super.readExtras(), so that call has to run first.
        LiveDataObserver.observe(this, getViewModel().getAgents(currentAgentId, currentGroupId), new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                // A null emission leaves the current list and adapter as they are.
                if (users == null) {
                    return;
                }

                // The list is refilled in place because createAdapter() hands this same instance
                // to AgentAdapter.
                AgentAssignmentActivity.this.users.clear();
                AgentAssignmentActivity.this.users.addAll(users);
                setupList();
            }
        });
    }

    @Override
    protected FilterableAdapter createAdapter() {
        return new AgentAdapter(this, users, this, currentAgentId);
    }

    @Override
    protected boolean isSearchable() {
        return true;
    }
}

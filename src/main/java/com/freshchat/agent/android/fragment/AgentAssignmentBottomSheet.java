/*
 * Presents an agent picker for assigning a conversation. newInstance packs the assignment type,
 * group id, agent id and bot flag into the arguments. After the base class reads them, loadAgents
 * observes the view model's user list, and each non-null emission replaces the local agents and
 * rebuilds the list through setupList. createAdapter and getInitialPosition both read that same
 * agents list.
 */
package com.freshchat.agent.android.fragment;

import com.freshchat.agent.android.model.User;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.LiveDataUtils;

import app.ui.chat.BaseSearchAdapter;
import app.ui.chat.UserSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class AgentAssignmentBottomSheet extends BaseAssignmentBottomSheetDialogFragment {
    /**
     * Final and refilled in place by setAgents rather than reassigned.
     */
    private final List<User> agents = new ArrayList<>();

    public static AgentAssignmentBottomSheet newInstance(final long groupId, final long agentId, final boolean isBotConversation) {
        final AgentAssignmentBottomSheet agentAssignmentBottomSheet = new AgentAssignmentBottomSheet();
        agentAssignmentBottomSheet.setArguments(createArguments(AssignmentType.AGENT, groupId, agentId, isBotConversation));
        return agentAssignmentBottomSheet;
    }

    private void setAgents(final List<User> agents) {
        // A null emission keeps the previous agents and list as they are.
        if (agents == null) {
            return;
        }
        this.agents.clear();
        this.agents.addAll(agents);
        setupList();
    }

    private void loadAgents() {
        LiveDataUtils.observeLiveData(
                this,
                getViewModel().getUsers(currentAgentId, currentGroupId, isBotConversation),
                this::setAgents
        );
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new UserSearchAdapter(getContext(), agents, this, currentAgentId, this);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // The user query passes currentAgentId, currentGroupId and isBotConversation, so loading
        // starts only after super.readArguments.
        loadAgents();
    }

    @Override
    protected int getInitialPosition() {
        // An id of zero or below skips the search and gives -1. Otherwise the index of the first
        // agent with a matching id is returned, e.g. ids 7, 12, 30 with currentAgentId 12 give 1;
        // no match also gives -1.
        if (currentAgentId > 0) {
            for (int i = 0; i < CollectionUtils.collectionSize(agents); i++) {
                if (currentAgentId == agents.get(i).getId()) {
                    return i;
                }
            }
        }
        return -1;
    }
}

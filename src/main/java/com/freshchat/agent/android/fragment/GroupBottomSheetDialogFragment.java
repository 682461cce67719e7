/*
 * Shows a bottom sheet of groups to assign. newInstanceForGroup packs the group id and bot flag
 * into the arguments. readArguments then starts observing the view model's group list, and each
 * non-null emission replaces the held list and calls setupList. createAdapter puts an unassigned
 * entry at the head of the same list it hands to GroupAdapter, and getInitialPosition scans that
 * list for the current group.
 */
package com.freshchat.agent.android.fragment;

import app.ui.chat.BaseSearchAdapter;
import app.ui.chat.GroupAdapter;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.LiveDataUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupBottomSheetDialogFragment extends BaseAssignmentBottomSheetDialogFragment {

    /**
     * Shared with the adapter: createAdapter passes this instance, and updateGroups refills it in
     * place, which also removes whatever createAdapter had inserted.
     */
    private final List<Group> groups = new ArrayList<>();

    private Group createUnassignedGroup() {
        Group group = new Group();
        group.setGroupName(getString(R.string.hl_unassigned_group_name));
        return group;
    }

    private void updateGroups(List<Group> groups) {
        if (groups == null) return;


        this.groups.clear();
        this.groups.addAll(groups);

        setupList();
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        groups.add(0, createUnassignedGroup());
        return new GroupAdapter(getContext(), groups, this, currentGroupId, this);
    }

    @Override
    protected void readArguments() {
        // The base class reads its arguments first, so the inherited ids and bot flag passed to
        // getGroups below are in place before the query starts.
        super.readArguments();
        LiveDataUtils.observeLiveData(this, getViewModel().getGroups(currentAgentId, currentGroupId, isBotConversation),
                this::updateGroups);
    }

    @Override
    protected int getInitialPosition() {
        // A negative id means nothing is highlighted. Otherwise the first match's index is
        // returned, e.g. [unassigned, 5, 9] with id 9 gives 2, and -1 when no group matches.
        if (currentGroupId < 0) return -1;

        for (int i = 0; i < CollectionUtils.collectionSize(groups); i++) {
            if (currentGroupId == groups.get(i).getGroupId()) return i;
        }
        return -1;
    }

    public static GroupBottomSheetDialogFragment newInstanceForGroup(long groupId, boolean isBotConversation) {
        GroupBottomSheetDialogFragment fragment = new GroupBottomSheetDialogFragment();
        fragment.setArguments(BaseAssignmentBottomSheetDialogFragment.createArguments(AssignmentType.GROUP,
                groupId, 0L, isBotConversation));
        return fragment;
    }
}

/*
 * Keeps the current groups in memory for lookup by id and for picking, and supplies a name
 * comparator. setGroups rebuilds two maps from the given list: one holds every group, the other
 * only groups not marked deleted. A deleted group can still be looked up by id, while
 * getSelectableGroups leaves it out.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.Group;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManager {

    /**
     * Null groups count as blank names. Two blank names compare as 0, a blank lhs otherwise returns
     * -1, and a blank rhs then returns 1, so blank names come first. Case is ignored, so "Sales" and "sales"
     * compare as 0.
     */
    public static final Comparator<Group> groupComparator = new Comparator<Group>() {
        @Override
        public int compare(Group lhs, Group rhs) {
            String name1 = "";
            String name2 = "";

            if (lhs != null) {
                name1 = lhs.getGroupName();
            }

            if (rhs != null) {
                name2 = rhs.getGroupName();
            }

            if (StringUtils.isBlank(name1)) {
                return StringUtils.isBlank(name2) ? 0 : -1;
            }
            if (StringUtils.isBlank(name2)) {
                return 1;
            }

            if (name1.equals(name2)) {
                return 0;
            } else {
                return name1.compareToIgnoreCase(name2);
            }
        }
    };

    private static GroupManager instance;

    /**
     * Holds every group, deleted ones included, so names of old groups still resolve.
     */
    private Map<Long, Group> groupsById = new HashMap<>();
    /**
     * The subset of groupsById without deleted groups.
     */
    private Map<Long, Group> selectableGroups = new HashMap<>();

    private GroupManager() {

    }

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }

        return instance;
    }

    private void populateGroups(List<Group> groups) {
        // Both maps are cleared first, so an empty list leaves no groups.
        groupsById.clear();
        selectableGroups.clear();

        if (CollectionUtils.isNotEmptyCollection(groups)) {
            for (Group group : groups) {
                // A repeated id keeps the later group.
                groupsById.put(group.getGroupId(), group);

                if (!group.isDeleted()) {
                    selectableGroups.put(group.getGroupId(), group);
                }
            }
        }
    }

    public void reset() {
        // Drops the singleton; the next getInstance builds an empty manager, so groups must be set
        // again.
        instance = null;
    }

    public Collection<Group> getSelectableGroups() {
        // Returns the map's values view, whose order is not defined; sort with groupComparator
        // where order matters.
        return selectableGroups.values();
    }

    public Group getGroup(long groupId) {
        // Returns null for an unknown id or when no groups are loaded.
        if (CollectionUtils.isNotEmptyMap(groupsById) && groupsById.containsKey(groupId)) {
            return groupsById.get(groupId);
        }
        return null;
    }

    public String getGroupName(long groupId) {
        Group group = getGroup(groupId);

        // Null when the group is unknown.
        return group == null ? null : group.getGroupName();
    }

    public void setGroups(List<Group> groups) {
        populateGroups(groups);
    }

}

/*
 * A named group of user ids; as a Labeled item, its label is its group name.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.util.Labeled;

import java.util.Set;

public class Group implements Labeled {
    private long groupId;
    private String groupName;
    private Set<Long> userIds;
    private boolean deleted;

    /**
     * Delegates to getGroupName, so setGroupName changes the label too.
     */
    @Override
    public String getLabel() {
        return this.getGroupName();
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * A Set, so each user id appears at most once.
     */
    public Set<Long> getUserIds() {
        return userIds;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

/*
 * Maps numeric agent role ids to enum constants, each carrying a string resource for its display
 * name; lookups scan the constants and resolve the name through a Context.
 */
package com.freshchat.agent.android.util;

import android.content.Context;

import com.freshchat.agent.android.R;

public enum AgentRole {
    ADMIN(1, R.string.role_admin),
    SUPER_USER(2, R.string.role_super_user),
    AGENT(3, R.string.role_agent),
    ACCOUNT_ADMIN(4, R.string.role_account_admin),
    ;

    private int roleId;

    private int displayNameRes;

    AgentRole(int i, int role_admin) {
        this.roleId = i;
        this.displayNameRes = role_admin;
    }

    /**
     * Linear scan over the four constants; an id with no match, such as 0 or 5, returns null
     * rather than throwing.
     */
    public static AgentRole getRoleForId(int roleId) {
        for (AgentRole agentRole : AgentRole.values()) {
            if (agentRole.getRoleId() == roleId) {
                return agentRole;
            }
        }
        return null;
    }

    /**
     * Returns null when the context is null or the id is unknown, so callers must handle a missing
     * label.
     */
    public static String getDisplayTextForRoleId(Context context, int roleId) {
        AgentRole agentRole = getRoleForId(roleId);
        if (context != null && agentRole != null) {
            return context.getString(agentRole.getDisplayNameRes());
        }
        return null;
    }

    public int getDisplayNameRes() {
        return displayNameRes;
    }

    public int getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "Role{" +
                "roleId=" + roleId +
                ", displayNameRes=" + displayNameRes +
                '}';
    }
}

/*
 * Holds three assignment flags. Each flag has a get-prefixed getter and a setter, and toString
 * prints all three. Every flag is false until it is set.
 */
package com.freshchat.agent.android.model.rbac;

public class AssignmentCapabilities {
    private boolean canAssignToAgent;
    private boolean canAssignToGroup;
    private boolean shouldDisableAssignment;

    public boolean getCanAssignToAgent() { return canAssignToAgent; }

    public boolean getCanAssignToGroup() { return canAssignToGroup; }

    public boolean getShouldDisableAssignment() {
        return shouldDisableAssignment;
    }

    /**
     * The boxed Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException instead of leaving the flag as it was.
     */
    public void setCanAssignToAgent(Boolean canAssignToAgent) {
        this.canAssignToAgent = canAssignToAgent;
    }

    /**
     * Unboxes in the same way as setCanAssignToAgent. Both assign-to setters take the boxed type,
     * while setShouldDisableAssignment takes a primitive.
     */
    public void setCanAssignToGroup(Boolean canAssignToGroup) {
        this.canAssignToGroup = canAssignToGroup;
    }

    public void setShouldDisableAssignment(boolean shouldDisableAssignment) {
        this.shouldDisableAssignment = shouldDisableAssignment;
    }

    @Override
    public String toString() {
        return "AssignmentCapabilities{" +
                "canAssignToAgent=" + canAssignToAgent +
                ", canAssignToGroup=" + canAssignToGroup +
                ", shouldDisableAssignment=" + shouldDisableAssignment +
                '}';
    }
}

/*
 * Wraps the single group object of a group-info response so the JSON root maps to one field.
 */
package com.freshchat.agent.android.freshdesk.model;

public class GroupInfoResponse {

    private FreshdeskGroup group;

    public FreshdeskGroup getGroup() {
        return group;
    }

    @Override
    public String toString() {
        return "GroupInfoResponse{" +
                "freshdeskGroup=" + group +
                '}';
    }
}

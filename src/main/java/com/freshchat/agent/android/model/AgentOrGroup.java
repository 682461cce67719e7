/*
 * Stores an id, a name and a dependent id list exactly as passed to the constructor.
 */
package com.freshchat.agent.android.model;

import java.util.List;

public class AgentOrGroup {

    private String id;
    private String name;
    private List<String> dependentIds;

    public AgentOrGroup(String id, String name, List<String> dependentIds) {
        this.id = id;
        this.name = name;
        this.dependentIds = dependentIds;
    }
}

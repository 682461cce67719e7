/*
 * Status entry with a numeric id and a system type. Gson reads the system type from the JSON key
 * system_type.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public final class AgentStatusResponse {

    private int id;

    @SerializedName("system_type")
    private String systemType;

    public final int getId() {
        return id;
    }

    public final String getSystemType() {
        return systemType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AgentStatusResponse)) {
            return false;
        } else {
            AgentStatusResponse response = (AgentStatusResponse)other;
            if (this.id != response.id) {
                return false;
            } else {
                return Objects.equals(this.systemType, response.systemType);
            }
        }
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the id itself, so id 5 with a null systemType hashes to 5 * 31
        // + 0 = 155.
        return Integer.hashCode(this.id) * 31 + Objects.hashCode(this.systemType);
    }

    @Override
    public String toString() {
        return "AgentStatusResponse(id=" + this.id + ", systemType=" + this.systemType + ")";
    }

}

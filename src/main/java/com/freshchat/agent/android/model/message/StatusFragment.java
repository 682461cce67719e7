/*
 * Describes one status event in a conversation: who caused it (actor, actorId, actorName), what
 * kind of event it was (type), assignment sources and targets for agents and groups, and optional
 * state, authentication, integration, resource and template details. The nested enums map JSON
 * text to constants through Gson's @SerializedName, so each constant's annotation string, not its
 * Java name, must match the incoming value. The class is Cloneable and its clone is a shallow
 * copy. Most fields are read through getters, while actor, actorId and actorName are also public
 * and can be written directly.
 */
package com.freshchat.agent.android.model.message;

import com.freshchat.agent.android.model.message.fragment.PlaceHolderData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StatusFragment implements Cloneable {

    /**
     * These three fields are public, so any code can change them, including on a clone, without
     * going through a getter.
     */
    public Actor actor;
    public long actorId;
    public String actorName;
    private long assignedFromAgentId;
    private String assignedFromAgentName;
    private long assignedFromGroupId;
    private String assignedFromGroupName;
    private long assignedToAgentId;
    private String assignedToAgentName;
    private long assignedToGroupId;
    private String assignedToGroupName;
    private AuthenticationStatus authenticationStatus;
    private Integration integration;
    private String resourceId;
    private State state;
    /**
     * Holds template data for the event. A clone shares this same list object with its original.
     */
    private List<PlaceHolderData> templateData;
    private Type type;

    /**
     * Each constant is matched by the lowercase string in its annotation; for example,
     * "assignment_rule" maps to ASSIGNMENT_RULE.
     */
    public enum Actor {
        @SerializedName("bot")
        BOT,
        @SerializedName("agent")
        AGENT,
        @SerializedName("assignment_rule")
        ASSIGNMENT_RULE,
        @SerializedName("intelli_assign")
        INTELLI_ASSIGN,
        @SerializedName("channel_group_mapping")
        CHANNEL_GROUP_MAPPING,
        @SerializedName("auto_resolve")
        AUTO_RESOLVE,
        @SerializedName("user")
        USER
    }

    public enum AuthenticationStatus {
        @SerializedName("not_set")
        NOT_SET,
        @SerializedName("authenticated")
        AUTHENTICATED,
        @SerializedName("unauthenticated")
        UNAUTHENTICATED,
        @SerializedName("unidentified")
        UNIDENTIFIED
    }

    public enum Integration {
        @SerializedName("freshdesk")
        FRESHDESK,
        @SerializedName("freshservice")
        FRESHSERVICE,
        @SerializedName("apple_business_chat")
        APPLE_BUSINESS_CHAT
    }

    public enum State {
        @SerializedName("enabled")
        ENABLED,
        @SerializedName("disabled")
        DISABLED
    }

    /**
     * Each constant is matched by the numeric string in its annotation, so "6002" maps to
     * RESOLUTION. The codes skip values, so a new constant must take its own code and cannot be
     * inferred from its position.
     */
    public enum Type {
        @SerializedName("6001")
        ASSIGNMENT,
        @SerializedName("6002")
        RESOLUTION,
        @SerializedName("6003")
        REOPEN,
        @SerializedName("6005")
        EXTERNAL_INTEGRATION,
        @SerializedName("6006")
        AUTO_RESOLVE_SETTING_CHANGE,
        @SerializedName("6007")
        USER_AUTHENTICATION_STATUS_CHANGE,
        @SerializedName("6009")
        CALL_INTEGRATION,
        @SerializedName("6010")
        CUSTOM_STATUS_CHANGE
    }

    public Actor getActor() {
        return this.actor;
    }

    /**
     * Relies on Object.clone, which works only because the class implements Cloneable. The copy
     * gets the same field values, so lists and other objects are shared with the original rather
     * than duplicated.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getActorName() {
        return this.actorName;
    }

    public long getAssignedFromAgentId() {
        return this.assignedFromAgentId;
    }

    public String getAssignedFromAgentName() {
        return this.assignedFromAgentName;
    }

    /**
     * Returns only the group id; the matching assignedFromGroupName field is read only by
     * toString.
     */
    public long getAssignedFromGroupId() {
        return this.assignedFromGroupId;
    }

    public long getAssignedToAgentId() {
        return this.assignedToAgentId;
    }

    public String getAssignedToAgentName() {
        return this.assignedToAgentName;
    }

    public long getAssignedToGroupId() {
        return this.assignedToGroupId;
    }

    public String getAssignedToGroupName() {
        return this.assignedToGroupName;
    }

    public AuthenticationStatus getAuthenticationStatus() {
        return this.authenticationStatus;
    }

    public Integration getIntegration() {
        return this.integration;
    }

    public String getResourceId() {
        return this.resourceId;
    }

    public State getState() {
        return this.state;
    }

    public List<PlaceHolderData> getTemplateData() {
        return this.templateData;
    }

    public Type getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Prints every field. String fields are wrapped in single quotes, and enums print through
        // their Java names, not their serialized strings.
        return new StringBuilder().append("StatusFragment{actorName='").append(this.actorName).append('\'').append(", actor=").append(this.actor).append(", actorId=").append(this.actorId).append(", type=").append(this.type).append(", assignedToGroupId=").append(this.assignedToGroupId).append(", assignedToGroupName='").append(this.assignedToGroupName).append('\'').append(", assignedFromGroupId=").append(this.assignedFromGroupId).append(", assignedFromGroupName='").append(this.assignedFromGroupName).append('\'').append(", assignedToAgentId=").append(this.assignedToAgentId).append(", assignedToAgentName='").append(this.assignedToAgentName).append('\'').append(", assignedFromAgentId=").append(this.assignedFromAgentId).append(", assignedFromAgentName='").append(this.assignedFromAgentName).append('\'').append(", state=").append(this.state).append(", authenticationStatus=").append(this.authenticationStatus).append(", integration=").append(this.integration).append(", resourceId='").append(this.resourceId).append('\'').append(", templateData=").append(this.templateData).append('}').toString();
    }
}

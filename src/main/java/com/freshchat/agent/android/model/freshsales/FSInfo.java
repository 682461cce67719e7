/*
 * Holds a Freshsales lookup result as Gson deserializes it: contacts and leads as JsonObject
 * trees, lead field definitions and three status flags. The flags are read directly by their
 * getters.
 */
package com.freshchat.agent.android.model.freshsales;

import com.google.gson.JsonObject;

import com.google.gson.annotations.SerializedName;

/**
 * userContacts and userLeads are kept in their raw JsonObject form and not mapped to model classes.
 */
public class FSInfo {

    private JsonObject userContacts;

    private JsonObject userLeads;

    private FSFields leadFields;

    /**
     * Gson maps the "FSSettingError" key to integrationError and "FSSettingEmpty" to
     * accountNotLinked, while emailEmpty uses its own field name as the key.
     */
    @SerializedName("FSSettingError")
    private boolean integrationError;

    @SerializedName("FSSettingEmpty")
    private boolean accountNotLinked;

    private boolean emailEmpty;

    public FSFields getLeadFields() {
        return leadFields;
    }

    public JsonObject getUserContacts() {
        return userContacts;
    }

    public JsonObject getUserLeads() {
        return userLeads;
    }

    public boolean isIntegrationError() {
        return integrationError;
    }

    public boolean isAccountNotLinked() {
        return accountNotLinked;
    }

    public boolean isEmailEmpty() {
        return emailEmpty;
    }
}

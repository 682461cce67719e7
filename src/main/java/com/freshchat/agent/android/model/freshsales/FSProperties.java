/*
 * Holds Freshsales settings: the account name, the names of the fields selected for display, and a
 * flag for whether leads may be created.
 */
package com.freshchat.agent.android.model.freshsales;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class FSProperties {

    @SerializedName("account")
    private String accountName;

    private SelectedFields selectedFields;

    /**
     * Filled from the "createLeadFlag" key.
     */
    @SerializedName("createLeadFlag")
    private boolean canCreateLead;

    public String getAccountName() {
        return accountName;
    }

    public SelectedFields getSelectedFields() {
        return selectedFields;
    }

    /**
     * A non-static inner class, so code that builds one directly needs an enclosing FSProperties
     * instance; it lists the primary and other field names as strings.
     */
    public class SelectedFields {

        private List<String> otherFields;
        private List<String> primaryFields;

        public List<String> getOtherFields() {
            return otherFields;
        }

        public List<String> getPrimaryFields() {
            return primaryFields;
        }
    }
}

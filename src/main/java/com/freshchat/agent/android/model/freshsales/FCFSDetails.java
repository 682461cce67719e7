/*
 * Gathers what a Freshsales view needs for one user: status flags, a fallback URL, the selected
 * properties, the matching leads or contact, raw info and an account name. Each getter and setter
 * reads or writes one field directly, and no method derives one field from another.
 */
package com.freshchat.agent.android.model.freshsales;

import java.util.List;

public class FCFSDetails {

    /**
     * The defaults describe the normal case (feature on, account linked, no response error, not
     * expired, email present), so an instance with no setter calls reports a working, linked
     * integration.
     */
    private boolean featureEnabled = true;
    private boolean responseError = false;
    private boolean accountLinked = true;
    private boolean accountExpired = false;
    private boolean emailEmpty = false;
    private String fallbackUrl;
    private FSProperties properties;
    /**
     * Nothing here ties leads to contact: both may be set or neither, and leads has no
     * initializer, so it is null until setLeads is called.
     */
    private List<FCLead> leads;
    private FCContact contact;
    /**
     * FSInfo keeps its own integrationError, accountNotLinked and emailEmpty flags; no code here
     * keeps them in step with the flags above.
     */
    private FSInfo info;
    private String accountName;

    public FCContact getContact() {
        return contact;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public FSInfo getInfo() {
        return info;
    }

    public List<FCLead> getLeads() {
        return leads;
    }

    public FSProperties getProperties() {
        return properties;
    }

    public boolean isAccountExpired() {
        return accountExpired;
    }

    public boolean isAccountLinked() {
        return accountLinked;
    }

    public boolean isEmailEmpty() {
        return emailEmpty;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public boolean isResponseError() {
        return responseError;
    }

    public void setAccountExpired(final boolean accountExpired) {
        this.accountExpired = accountExpired;
    }

    public void setAccountLinked(final boolean accountLinked) {
        this.accountLinked = accountLinked;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setContact(final FCContact contact) {
        this.contact = contact;
    }

    public void setEmailEmpty(final boolean emailEmpty) {
        this.emailEmpty = emailEmpty;
    }

    public void setFallbackUrl(final String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setFeatureEnabled(final boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public void setInfo(final FSInfo info) {
        this.info = info;
    }

    public void setLeads(final List<FCLead> leads) {
        this.leads = leads;
    }

    public void setProperties(final FSProperties properties) {
        this.properties = properties;
    }

    public void setResponseError(final boolean responseError) {
        this.responseError = responseError;
    }
}

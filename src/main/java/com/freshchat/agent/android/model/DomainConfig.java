/*
 * List of available domains plus an index named for the reset-password default.
 */
package com.freshchat.agent.android.model;

import java.util.List;

public class DomainConfig {

    private List<Domain> domains;
    private int resetPwdDefaultConfigIndex;

    public List<Domain> getDomains() {
        return domains;
    }

    public int getResetPwdDefaultConfigIndex() {
        return resetPwdDefaultConfigIndex;
    }

    /**
     * Prints only the domain list; resetPwdDefaultConfigIndex is left out.
     */
    @Override
    public String toString() {
        return "DomainConfig{" +
                "domains=" + domains +
                '}';
    }
}

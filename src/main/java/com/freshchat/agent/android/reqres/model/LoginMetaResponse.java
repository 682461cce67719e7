/*
 * Immutable-by-API value holding a list of domain strings and a success flag. equals and hashCode
 * both cover the two fields.
 */
package com.freshchat.agent.android.reqres.model;

import java.util.List;
import java.util.Objects;

public final class LoginMetaResponse {

    private List<String> domains;

    private boolean isSuccess;

    public LoginMetaResponse() {
        // The no-argument constructor delegates with a null list and false, so a bare instance
        // reports failure with no domains.
        this(null, false);
    }

    public LoginMetaResponse(List<String> domains, boolean isSuccess) {
        this.domains = domains;
        this.isSuccess = isSuccess;
    }

    public final List<String> getDomains() {
        return domains;
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LoginMetaResponse)) {
            return false;
        } else {
            LoginMetaResponse response = (LoginMetaResponse)other;
            if (!Objects.equals(this.domains, response.domains)) {
                return false;
            } else {
                return this.isSuccess == response.isSuccess;
            }
        }
    }

    @Override
    public int hashCode() {
        List<String> domainList = this.domains;
        // For example, the list ["a"] hashes to 31 * 1 + 97 = 128. Multiplied by 31 that gives
        // 3968, and with isSuccess true the result is 3969.
        int result = (domainList != null ? domainList.hashCode() : 0) * 31;
        int successHash = this.isSuccess ? 1 : 0;

        return result + successHash;
    }

    @Override
    public String toString() {
        return "LoginMetaResponse(domains=" + this.domains + ", isSuccess=" + this.isSuccess + ")";
    }

}

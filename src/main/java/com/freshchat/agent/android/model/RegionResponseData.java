/*
 * An immutable result of a region lookup: a success flag, an error code, one DomainResponse and a
 * server error string, all set in the constructor. equals and hashCode both cover all four fields,
 * so equal objects produce equal hashes. Only three of the fields have getters.
 */
package com.freshchat.agent.android.model;

import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.util.ErrorMessageCode;

public final class RegionResponseData {
    private final boolean success;
    private final ErrorMessageCode errorMessageCodes;
    private final DomainResponse domainResponse;
    /**
     * This field has no getter and appears outside only through equals, hashCode and toString.
     */
    private final String serverErrorCode;

    public RegionResponseData(boolean success, ErrorMessageCode errorMessageCodes, DomainResponse domainResponse, String serverErrorCode) {
        this.success = success;
        this.errorMessageCodes = errorMessageCodes;
        this.domainResponse = domainResponse;
        this.serverErrorCode = serverErrorCode;
    }

    public final DomainResponse getDomainResponse() {
        return this.domainResponse;
    }

    public final ErrorMessageCode getErrorMessageCodes() {
        return this.errorMessageCodes;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    /**
     * errorMessageCodes is compared by reference. The other two object fields go through Intrinsics.areEqual.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RegionResponseData)) {
            return false;
        } else {
            RegionResponseData data = (RegionResponseData)other;
            // Fields are checked in declaration order and the first mismatch returns false.
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
            // first argument.
            if (this.success != data.success) {
                return false;
            } else if (this.errorMessageCodes != data.errorMessageCodes) {
                return false;
            } else if (!Intrinsics.areEqual(this.domainResponse, data.domainResponse)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.serverErrorCode, data.serverErrorCode);
            }
        }
    }

    public int hashCode() {
        // A boolean contributes 1 or 0 and each null field contributes 0, combined as
        // ((s*31+e)*31+d)*31+c. For example, success true with the other three fields null gives
        // ((1*31+0)*31+0)*31+0 = 29791.
        int successHash = this.success ? 1 : 0;

        ErrorMessageCode errorMessageCodes = this.errorMessageCodes;
        int errorHash = errorMessageCodes != null ? errorMessageCodes.hashCode() : 0;

        DomainResponse domainResponse = this.domainResponse;
        int domainHash = domainResponse != null ? domainResponse.hashCode() : 0;

        String serverErrorCode = this.serverErrorCode;
        int serverErrorHash = serverErrorCode != null ? serverErrorCode.hashCode() : 0;

        return (((successHash * 31 + errorHash) * 31 + domainHash) * 31 + serverErrorHash);
    }

    public String toString() {
        return "RegionResponseData(success=" + this.success + ", errorMessageCodes=" + this.errorMessageCodes + ", domainResponse=" + this.domainResponse + ", serverErrorCode=" + this.serverErrorCode + ')';
    }
}

/*
 * A region lookup result holding a list of domain packs (JSON key domainPacks), a success flag, an
 * error code and a server error string (JSON key code). All fields are final and set by
 * constructors. The no-argument constructor passes mask 15 to the defaults constructor, which
 * yields false and three nulls. Only the list, the server code and the flag have getters.
 */
package com.freshchat.agent.android.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.util.ErrorMessageCode;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class RegionResponseV4 {
    private final boolean success;
    private final ErrorMessageCode errorMessageCodes;
    @SerializedName("domainPacks")
    private final List<DomainResponse> domainDetails;
    @SerializedName("code")
    private final String serverErrorCode;

    // Default-arguments constructor: each bit of the mask selects the default for one parameter
    public RegionResponseV4(boolean success, ErrorMessageCode errorCode, List domainDetails, String serverErrorCode, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 resets success, bit 2 errorCode, bit 4 domainDetails and bit 8 serverErrorCode.
        // For example, mask 5 forces success to false and domainDetails to null but keeps the
        // given error code and server code. The marker argument is ignored.
        this((defaultsMask & 1) != 0 ? false : success, (defaultsMask & 2) != 0 ? null : errorCode, (defaultsMask & 4) != 0 ? null : domainDetails, (defaultsMask & 8) != 0 ? null : serverErrorCode);
    }

    public RegionResponseV4(boolean success, ErrorMessageCode errorCode, List<? extends DomainResponse> domainDetails, String serverErrorCode) {
        this.success = success;
        this.errorMessageCodes = errorCode;
        // This unchecked cast only changes the static type. The caller's list is stored as is, so
        // later changes to it show through getDomainDetails.
        this.domainDetails = (List<DomainResponse>) domainDetails;
        this.serverErrorCode = serverErrorCode;
    }

    public final List<DomainResponse> getDomainDetails() {
        return this.domainDetails;
    }

    public final String getServerErrorCode() {
        return this.serverErrorCode;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public RegionResponseV4() {
        // 15 is binary 1111, so all four defaults apply: false, null, null, null.
        this(false, null, null, null, 15, null);
    }

    public boolean equals(Object obj) {
        boolean domainDetailsEqual;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegionResponseV4)) {
            return false;
        }
        RegionResponseV4 regionResponseV4 = (RegionResponseV4) obj;
        // The error code is compared by identity. The list and the server code go through
        // Intrinsics.areEqual, where two nulls match and lists compare element by element through
        // List.equals.
        if (this.success != regionResponseV4.success || this.errorMessageCodes != regionResponseV4.errorMessageCodes) {
            return false;
        }
        domainDetailsEqual = Intrinsics.areEqual(this.domainDetails, regionResponseV4.domainDetails);
        return domainDetailsEqual && Intrinsics.areEqual(this.serverErrorCode, regionResponseV4.serverErrorCode);
    }

    public int hashCode() {
        int domainDetailsHash;
        // Same scheme as the other region response: ((s*31+e)*31+d)*31+c, with nulls counting as
        // 0. For example, success false, an empty list and the rest null gives
        // ((0*31+0)*31+1)*31+0 = 31, since an empty list's hashCode is 1.
        int successHash = this.success ? 1 : 0;
        ErrorMessageCode errorCode = this.errorMessageCodes;
        int serverErrorCodeHash = 0;
        int errorCodeResult = (successHash * 31) + (errorCode == null ? 0 : errorCode.hashCode());
        List<DomainResponse> list = this.domainDetails;
        if (list == null) {
            domainDetailsHash = 0;
        } else {
            domainDetailsHash = list.hashCode();
        }
        int domainDetailsResult = ((errorCodeResult * 31) + domainDetailsHash) * 31;
        String str = this.serverErrorCode;
        if (str != null) {
            serverErrorCodeHash = str.hashCode();
        }
        return domainDetailsResult + serverErrorCodeHash;
    }

    public String toString() {
        return "RegionResponseV4(success=" + this.success + ", errorMessageCodes=" + this.errorMessageCodes + ", domainDetails=" + this.domainDetails + ", serverErrorCode=" + this.serverErrorCode + ')';
    }
}

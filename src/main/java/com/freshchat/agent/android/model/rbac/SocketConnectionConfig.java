/*
 * Immutable holder for the four strings that toSocketParams passes on to the chat SDK config: an
 * rts endpoint, an rts token, an rts account id and a unique id. The constructor rejects null for
 * each field, so every getter returns a non-null value. equals, hashCode and toString all cover
 * the four fields in the same order.
 */
package com.freshchat.agent.android.model.rbac;

import kotlin.jvm.internal.Intrinsics;

public final class SocketConnectionConfig {
    private final String rtsEndpoint;

    private final String rtsToken;

    private final String rtsAccountId;

    private final String uniqueId;

    /**
     * checkNotNullParameter throws when its argument is null and names the parameter in the
     * message. This is why fromAgent swaps missing agent values for empty strings before
     * constructing a config.
     */
    public SocketConnectionConfig(String rtsEndpoint, String rtsToken, String rtsAccountId, String uniqueId) {
        Intrinsics.checkNotNullParameter(rtsEndpoint, "rtsEndpoint");
        Intrinsics.checkNotNullParameter(rtsToken, "rtsToken");
        Intrinsics.checkNotNullParameter(rtsAccountId, "rtsAccountId");
        Intrinsics.checkNotNullParameter(uniqueId, "uniqueId");

        this.rtsEndpoint = rtsEndpoint;
        this.rtsToken = rtsToken;
        this.rtsAccountId = rtsAccountId;
        this.uniqueId = uniqueId;
    }


    public final String getRtsAccountId() {
        return this.rtsAccountId;
    }

    public final String getRtsEndpoint() {
        return this.rtsEndpoint;
    }

    public final String getRtsToken() {
        return this.rtsToken;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SocketConnectionConfig)) return false;

        SocketConnectionConfig config = (SocketConnectionConfig) o;

        if (!Intrinsics.areEqual(rtsEndpoint, config.rtsEndpoint)) return false;
        if (!Intrinsics.areEqual(rtsToken, config.rtsToken)) return false;
        if (!Intrinsics.areEqual(rtsAccountId, config.rtsAccountId)) return false;
        if (!Intrinsics.areEqual(uniqueId, config.uniqueId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Calls hashCode directly on each field, which the constructor guarantees is non-null. The
        // 31-multiplier chain makes the result depend on field order as well as on the values.
        int result = rtsEndpoint.hashCode();
        result = 31 * result + rtsToken.hashCode();
        result = 31 * result + rtsAccountId.hashCode();
        result = 31 * result + uniqueId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SocketConnectionConfig(rtsEndpoint=" + rtsEndpoint + ", rtsToken=" + rtsToken + ", rtsAccountId=" + rtsAccountId + ", uniqueId=" + uniqueId + ')';
    }
}

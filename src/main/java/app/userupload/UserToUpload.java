/*
 * Holds one user's data that is waiting to be uploaded: environment, user id, identity, whether an
 * initial upload and an identity upload are still needed, pending properties and session ids. The
 * constructor sets every value once, and getters read them. equals, hashCode and toString each
 * cover all seven fields, so two instances built from equal values compare equal and hash alike.
 * Such instances can then serve as map keys or set members.
 */
package app.userupload;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class UserToUpload {
    private final String environmentId;
    private final String userId;
    private final String identity;
    private final boolean needsInitialUpload;
    private final boolean needsIdentityUpload;
    /**
     * Stored as passed, not copied, so the caller's later changes to this map show through,
     * including in equals and hashCode.
     */
    private final Map<String, String> pendingUserProperties;
    /**
     * Also stored without copying, with the same effect as the property map.
     */
    private final List<String> sessionIds;

    public UserToUpload(final String environmentId,
        final String userId,
        final String identity,
        final boolean needsInitialUpload,
        final boolean needsIdentityUpload,
        final Map<String, String> pendingUserProperties,
        final List<String> sessionIds) {
        super();
        this.environmentId = environmentId;
        this.userId = userId;
        this.identity = identity;
        this.needsInitialUpload = needsInitialUpload;
        this.needsIdentityUpload = needsIdentityUpload;
        this.pendingUserProperties = pendingUserProperties;
        this.sessionIds = sessionIds;
    }

    public final String getEnvironmentId() {
        return this.environmentId;
    }

    public final String getIdentity() {
        return this.identity;
    }

    public final boolean getNeedsIdentityUpload() {
        return this.needsIdentityUpload;
    }

    public final boolean getNeedsInitialUpload() {
        return this.needsInitialUpload;
    }

    public final Map<String, String> getPendingUserProperties() {
        return this.pendingUserProperties;
    }

    public final List<String> getSessionIds() {
        return this.sessionIds;
    }

    public final String getUserId() {
        return this.userId;
    }

    /**
     * Compares all seven fields; Objects.equals lets a null string or collection match only
     * another null.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UserToUpload)) {
            return false;
        }
        final UserToUpload parsedOther = (UserToUpload) other;
        if (!Objects.equals(this.environmentId, parsedOther.environmentId)) {
            return false;
        }
        if (!Objects.equals(this.userId, parsedOther.userId)) {
            return false;
        }
        if (!Objects.equals(this.identity, parsedOther.identity)) {
            return false;
        }
        if (this.needsInitialUpload != parsedOther.needsInitialUpload) {
            return false;
        }
        if (this.needsIdentityUpload != parsedOther.needsIdentityUpload) {
            return false;
        }
        if (!Objects.equals(this.pendingUserProperties, parsedOther.pendingUserProperties)) {
            return false;
        }
        if (!Objects.equals(this.sessionIds, parsedOther.sessionIds)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the same seven fields in the same order as equals with the usual multiplier 31, so
     * equal objects hash alike. identity counts as 0 when null, and each boolean counts as 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = this.environmentId.hashCode();
        result = 31 * result + this.userId.hashCode();
        result = 31 * result + (this.identity == null ? 0 : this.identity.hashCode());
        result = 31 * result + (this.needsInitialUpload ? 1 : 0);
        result = 31 * result + (this.needsIdentityUpload ? 1 : 0);
        result = 31 * result + this.pendingUserProperties.hashCode();
        return 31 * result + this.sessionIds.hashCode();
    }

    /**
     * Prints every field, identity and pending properties included.
     */
    @Override
    public String toString() {
        return "UserToUpload(environmentId=" + this.environmentId + ", userId=" + this.userId + ", identity=" + this.identity + ", "
            + "needsInitialUpload=" + this.needsInitialUpload + ", needsIdentityUpload=" + this.needsIdentityUpload + ", "
            + "pendingUserProperties=" + this.pendingUserProperties + ", sessionIds=" + this.sessionIds + ")";
    }
}

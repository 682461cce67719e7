/*
 * Describes one email integration as five nullable strings, with value-style equality, hashing and
 * text output. No field is assigned inside the class, so each value is fixed at creation and read
 * back through the getters. equals, hashCode and toString all visit the fields in the same order:
 * defaultSupport, name, status, emailAddress, id, which differs from the declaration order.
 */
package com.freshchat.agent.android.model.message.fragment.email.response;

import kotlin.jvm.internal.Intrinsics;

public final class EmailConfigResponseItem {
    private String defaultSupport;
    private String emailAddress;
    private String id;
    private String name;
    private String status;

    public final String getDefaultSupport() {
        return this.defaultSupport;
    }

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EmailConfigResponseItem)) {
            return false;
        } else {
            EmailConfigResponseItem item = (EmailConfigResponseItem) other;
            // Fields are compared null-safely, so two items that both lack a value for a field
            // still match on it; the first mismatch ends the check.
            if (!Intrinsics.areEqual(this.defaultSupport, item.defaultSupport)) {
                return false;
            } else if (!Intrinsics.areEqual(this.name, item.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.status, item.status)) {
                return false;
            } else if (!Intrinsics.areEqual(this.emailAddress, item.emailAddress)) {
                return false;
            } else if (!Intrinsics.areEqual(this.id, item.id)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Each null field counts as 0 and each step multiplies by 31. With only name set to "a"
        // (hash 97), the result is 97 × 31³ = 2,889,727; with only id set, the result is just id's
        // hash.
        return (((((this.defaultSupport == null ? 0 : this.defaultSupport.hashCode()) * 31 + (this.name == null ? 0 : this.name.hashCode())) * 31 + (this.status == null ? 0 : this.status.hashCode())) * 31 + (this.emailAddress == null ? 0 : this.emailAddress.hashCode())) * 31) + (this.id == null ? 0 : this.id.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EmailConfigResponseItem(defaultSupport=");
        builder.append(this.defaultSupport);
        builder.append(", name=");
        builder.append(this.name);
        builder.append(", status=");
        builder.append(this.status);
        builder.append(", emailAddress=");
        builder.append(this.emailAddress);
        builder.append(", id=");
        builder.append(this.id);
        builder.append(")");
        return builder.toString();
    }
}

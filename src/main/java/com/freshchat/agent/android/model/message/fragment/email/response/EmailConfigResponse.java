/*
 * Holds a list of email integration entries, each an EmailConfigResponseItem, and gives value
 * semantics over that single list. Nothing in the class assigns integrations, so it keeps whatever
 * was set when the object was built, possibly null. equals, hashCode and toString all read that
 * one field, so they agree with one another.
 */
package com.freshchat.agent.android.model.message.fragment.email.response;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EmailConfigResponse {
    private List<EmailConfigResponseItem> integrations;

    public final List<EmailConfigResponseItem> getIntegrations() {
        return this.integrations;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EmailConfigResponse)) {
            return false;
        } else {
            EmailConfigResponse response = (EmailConfigResponse) other;
            // Intrinsics.areEqual treats two null lists as equal and otherwise defers to
            // List.equals, which compares elements in order through
            // EmailConfigResponseItem.equals.
            if (!Intrinsics.areEqual(this.integrations, response.integrations)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        List<EmailConfigResponseItem> integrations = this.integrations;
        int result;
        if (integrations == null) {
            result = 0;
        } else {
            result = integrations.hashCode();
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EmailConfigResponse(integrations=");
        builder.append(this.integrations);
        builder.append(")");
        return builder.toString();
    }
}

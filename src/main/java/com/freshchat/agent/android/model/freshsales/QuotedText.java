/*
 * A value holder for an HTML string and a success flag; equals and hashCode both use the two
 * fields.
 */
package com.freshchat.agent.android.model.freshsales;

import kotlin.jvm.internal.Intrinsics;

public final class QuotedText {
    private String html;
    private boolean success;

    public final String getHtml() {
        return this.html;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuotedText)) return false;
        QuotedText text = (QuotedText) o;
        // Intrinsics.areEqual compares html with null allowed, so two null html values count as
        // equal.
        if (!Intrinsics.areEqual(this.html, text.html)) return false;
        if (this.success != text.success) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int i = html.hashCode() * 31;
        int success = this.success? 1 : 0;
        // The flag adds 1 when true and 0 when false; for example, html with hash h gives 31*h + 1
        // for success and 31*h otherwise.
        return i + (success != 0? 1 : success);
    }

    @Override
    public String toString() {
        return "QuotedText(html=" + html + ", success=" + success + ")";
    }

}

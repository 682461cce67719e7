/*
 * Models one email inside a message as a MessageFragment tagged with the EMAIL fragment type:
 * subject, HTML body, sender, recipient lists, attachments, quoted material and two display flags.
 * Every field except isShowMoreContentExpanded is final; that one flag can be flipped through
 * setShowMoreContentExpanded, and changing it also changes equals and hashCode. New variants are
 * made with copy or copy$default rather than by mutation, and the masked constructor fills in
 * defaults for the three trailing arguments. Only subject must be non-null; every other reference
 * may be null and is handled as such by equals, hashCode and toString.
 */
package com.freshchat.agent.android.model.message.fragment.email.response;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.FragmentType;
import com.freshchat.agent.android.model.message.fragment.MessageFragment;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class EmailFragment extends MessageFragment {
    private final String subject;
    /**
     * The JSON keys html_content and quoted_reference map onto these two fields through Gson's
     * SerializedName; the other fields carry no such annotation.
     */
    @SerializedName("html_content")
    private final String htmlContent;
    private final List<EmailContent> cc;
    private final List<EmailContent> bcc;
    private final EmailContent from;
    private final List<EmailContent> to;
    private final List<FileFragment> attachments;
    @SerializedName("quoted_reference")
    private final String quotedReference;
    private final String quotedText;
    private final boolean quotedTextVisibility;
    /**
     * The only mutable field, and part of equals and hashCode, so a fragment should not be toggled
     * while it sits in a hashed collection as a key.
     */
    private boolean isShowMoreContentExpanded;

    // Bits set in mask mark the trailing arguments that fall back to their defaults.
    public EmailFragment(String subject, String htmlContent, List cc, List bcc, EmailContent from, List to, List attachments, String quotedReference, String quotedText, boolean quotedTextVisibility, boolean isShowMoreContentExpanded, int mask, DefaultConstructorMarker marker) {
        // Only bits 256, 512 and 1024 are read, for quotedText, quotedTextVisibility and
        // isShowMoreContentExpanded. Lower bits are ignored, so the first eight arguments are
        // always used as passed. For example, mask 1536 forces both flags to false but keeps the
        // given quotedText.
        this(subject, htmlContent, cc, bcc, from, to, attachments, quotedReference, (mask & 256) != 0 ? null : quotedText, (mask & 512) != 0 ? false : quotedTextVisibility, (mask & 1024) != 0 ? false : isShowMoreContentExpanded);
    }

    public EmailFragment(String subject, String htmlContent, List<EmailContent> cc, List<EmailContent> bcc, EmailContent from, List<EmailContent> to, List<FileFragment> attachments, String quotedReference, String quotedText, boolean quotedTextVisibility, boolean isShowMoreContentExpanded) {
        // The superclass receives the EMAIL constant's ordinal as the fragment type code, so
        // reordering FragmentType constants would change the stored value.
        super(FragmentType.EMAIL.ordinal());
        // A null subject is rejected here before any field is set. The lists are stored by
        // reference, not copied, so later changes to them show through this fragment.
        Intrinsics.checkNotNullParameter(subject, "subject");
        this.subject = subject;
        this.htmlContent = htmlContent;
        this.cc = cc;
        this.bcc = bcc;
        this.from = from;
        this.to = to;
        this.attachments = attachments;
        this.quotedReference = quotedReference;
        this.quotedText = quotedText;
        this.quotedTextVisibility = quotedTextVisibility;
        this.isShowMoreContentExpanded = isShowMoreContentExpanded;
    }

    // Copies the fragment; each bit set in mask keeps the fragment's own value for that argument.
    public static EmailFragment copy$default(EmailFragment emailFragment, String subject, String htmlContent, List cc, List bcc, EmailContent from, List to, List attachments, String quotedReference, String quotedText, boolean quotedTextVisibility, boolean isShowMoreContentExpanded, int mask, Object marker) {
        // Bit 1 stands for subject and each later parameter doubles it, up to 1024 for
        // isShowMoreContentExpanded. This is the reverse sense of the masked constructor, where a
        // set bit means a default. For example, mask 1025 keeps subject and the expanded flag from
        // emailFragment and takes the other nine values from the arguments.
        String newSubject = subject;
        if ((mask & 1) != 0) {
            newSubject = emailFragment.subject;
        }

        String newHtmlContent = htmlContent;
        if ((mask & 2) != 0) {
            newHtmlContent = emailFragment.htmlContent;
        }

        List newCc = cc;
        if ((mask & 4) != 0) {
            newCc = emailFragment.cc;
        }

        List newBcc = bcc;
        if ((mask & 8) != 0) {
            newBcc = emailFragment.bcc;
        }

        EmailContent newFrom = from;
        if ((mask & 16) != 0) {
            newFrom = emailFragment.from;
        }

        List newTo = to;
        if ((mask & 32) != 0) {
            newTo = emailFragment.to;
        }

        List newAttachments = attachments;
        if ((mask & 64) != 0) {
            newAttachments = emailFragment.attachments;
        }

        String newQuotedReference = quotedReference;
        if ((mask & 128) != 0) {
            newQuotedReference = emailFragment.quotedReference;
        }

        String newQuotedText = quotedText;
        if ((mask & 256) != 0) {
            newQuotedText = emailFragment.quotedText;
        }

        boolean newQuotedTextVisibility = quotedTextVisibility;
        if ((mask & 512) != 0) {
            newQuotedTextVisibility = emailFragment.quotedTextVisibility;
        }

        boolean newShowMoreContentExpanded = isShowMoreContentExpanded;
        if ((mask & 1024) != 0) {
            newShowMoreContentExpanded = emailFragment.isShowMoreContentExpanded;
        }

        // The chosen values go through copy, so a null subject passed in with bit 1 clear still
        // fails the not-null check there.
        return emailFragment.copy(newSubject, newHtmlContent, newCc, newBcc, newFrom, newTo, newAttachments, newQuotedReference, newQuotedText, newQuotedTextVisibility, newShowMoreContentExpanded);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EmailFragment)) {
            return false;
        } else {
            EmailFragment fragment = (EmailFragment) other;
            // Fields are compared in declaration order; lists compare element by element through
            // their own equals, and the two booleans are compared directly.
            if (!Intrinsics.areEqual(this.subject, fragment.subject)) {
                return false;
            } else if (!Intrinsics.areEqual(this.htmlContent, fragment.htmlContent)) {
                return false;
            } else if (!Intrinsics.areEqual(this.cc, fragment.cc)) {
                return false;
            } else if (!Intrinsics.areEqual(this.bcc, fragment.bcc)) {
                return false;
            } else if (!Intrinsics.areEqual(this.from, fragment.from)) {
                return false;
            } else if (!Intrinsics.areEqual(this.to, fragment.to)) {
                return false;
            } else if (!Intrinsics.areEqual(this.attachments, fragment.attachments)) {
                return false;
            } else if (!Intrinsics.areEqual(this.quotedReference, fragment.quotedReference)) {
                return false;
            } else if (!Intrinsics.areEqual(this.quotedText, fragment.quotedText)) {
                return false;
            } else if (this.quotedTextVisibility != fragment.quotedTextVisibility) {
                return false;
            } else if (this.isShowMoreContentExpanded != fragment.isShowMoreContentExpanded) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Subject is never null, so its hash is taken without a check and multiplied by 31 before
        // the html content hash is added.
        int subjectHash = this.subject.hashCode() * 31;
        String text = this.htmlContent;
        int quotedTextHash = 0;
        int htmlContentHash;
        if (text == null) {
            htmlContentHash = 0;
        } else {
            htmlContentHash = text.hashCode();
        }

        List list = this.cc;
        int ccHash;
        if (list == null) {
            ccHash = 0;
        } else {
            ccHash = list.hashCode();
        }

        list = this.bcc;
        int bccHash;
        if (list == null) {
            bccHash = 0;
        } else {
            bccHash = list.hashCode();
        }

        EmailContent sender = this.from;
        int fromHash;
        if (sender == null) {
            fromHash = 0;
        } else {
            fromHash = sender.hashCode();
        }

        List recipients = this.to;
        int toHash;
        if (recipients == null) {
            toHash = 0;
        } else {
            toHash = recipients.hashCode();
        }

        list = this.attachments;
        int attachmentsHash;
        if (list == null) {
            attachmentsHash = 0;
        } else {
            attachmentsHash = list.hashCode();
        }

        text = this.quotedReference;
        int quotedReferenceHash;
        if (text == null) {
            quotedReferenceHash = 0;
        } else {
            quotedReferenceHash = text.hashCode();
        }

        text = this.quotedText;
        if (text != null) {
            quotedTextHash = text.hashCode();
        }

        int visibilityHash = this.quotedTextVisibility ? 1 : 0;

        int expandedHash = this.isShowMoreContentExpanded ? 1 : 0;

        // Each later field multiplies the running total by 31, so the expanded flag is the last
        // term: toggling it changes the hash by exactly 1, and toggling quotedTextVisibility
        // changes it by 31. Products may overflow int, which only wraps the value.
        return (((((((((htmlContentHash + subjectHash) * 31 + ccHash) * 31 + bccHash) * 31 + fromHash) * 31 + toHash) * 31 + attachmentsHash) * 31 + quotedReferenceHash) * 31 + quotedTextHash) * 31 + visibilityHash) * 31 + expandedHash;
    }

    /**
     * Builds a fresh fragment from all eleven values, again rejecting a null subject. The receiver
     * itself is not read, so every value must be supplied.
     */
    public final EmailFragment copy(String subject, String htmlContent, List<EmailContent> cc, List<EmailContent> bcc, EmailContent from, List<EmailContent> to, List<FileFragment> attachments, String quotedReference, String quotedText, boolean quotedTextVisibility, boolean isExpanded) {
        Intrinsics.checkNotNullParameter(subject, "subject");
        return new EmailFragment(subject, htmlContent, cc, bcc, from, to, attachments, quotedReference, quotedText, quotedTextVisibility, isExpanded);
    }

    public final List<FileFragment> getAttachments() {
        return this.attachments;
    }

    public final List<EmailContent> getBcc() {
        return this.bcc;
    }

    public final List<EmailContent> getCc() {
        return this.cc;
    }

    public final EmailContent getFrom() {
        return this.from;
    }

    public final String getHtmlContent() {
        return this.htmlContent;
    }

    public final String getQuotedReference() {
        return this.quotedReference;
    }

    public final String getQuotedText() {
        return this.quotedText;
    }

    public final boolean getQuotedTextVisibility() {
        return this.quotedTextVisibility;
    }

    public final String getSubject() {
        return this.subject;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lists print through their own toString, so EmailContent entries appear as
        // EmailContent(name=..., email=...) inside the brackets.
        builder.append("EmailFragment(subject=");
        builder.append(this.subject);
        builder.append(", htmlContent=");
        builder.append(this.htmlContent);
        builder.append(", cc=");
        builder.append(this.cc);
        builder.append(", bcc=");
        builder.append(this.bcc);
        builder.append(", from=");
        builder.append(this.from);
        builder.append(", to=");
        builder.append(this.to);
        builder.append(", attachments=");
        builder.append(this.attachments);
        builder.append(", quotedReference=");
        builder.append(this.quotedReference);
        builder.append(", quotedText=");
        builder.append(this.quotedText);
        builder.append(", quotedTextVisibility=");
        builder.append(this.quotedTextVisibility);
        builder.append(", isShowMoreContentExpanded=");
        builder.append(this.isShowMoreContentExpanded);
        builder.append(")");
        return builder.toString();
    }

    public final List<EmailContent> getTo() {
        return this.to;
    }

    public final boolean isShowMoreContentExpanded() {
        return this.isShowMoreContentExpanded;
    }

    /**
     * Changing this flag makes the fragment unequal to copies taken before the change and alters
     * its hashCode.
     */
    public final void setShowMoreContentExpanded(boolean isExpanded) {
        this.isShowMoreContentExpanded = isExpanded;
    }
}

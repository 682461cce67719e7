/*
 * Holds the editable state of an email draft: message text, sender and To/Cc/Bcc address lists,
 * attachment data, canned response ids, a cursor position, an optional Uri and two flags. Every
 * field except uri is non-null, which the constructor and the setters enforce with Kotlin null
 * checks, so equals, hashCode and toString dereference the lists without guards. writeToParcel and
 * EmailUIModelCreator.createFromParcel form a pair that must keep the same field order, with each
 * list travelling as an int count followed by its elements. The defaults constructor fills omitted
 * arguments from a bit mask.
 */
package com.freshchat.agent.android.viewmodel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.freshchat.agent.android.model.message.fragment.FileFragment;

import app.email.EmailSuggestion;
import app.email.FromEmail;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Parcelable, mutable state of an email draft. Fields change in place through the setters, and equals and hashCode read the current values, so an instance used as a hash key must
 * not be changed while it is stored.
 */
public final class EmailUIModel implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<EmailUIModel> CREATOR = new EmailUIModelCreator();

    private String content;

    private List<FromEmail> fromEmail;

    private List<EmailSuggestion> toEmail;
    private List<EmailSuggestion> ccEmail;
    private List<EmailSuggestion> bccEmail;
    private boolean canSendMessage;
    private boolean switchToPrivateNote;

    private List<String> fileHash;
    /**
     * Holds -1 when defaulted through the mask constructor; the plain constructor stores any int
     * it is given.
     */
    private int cursorPosition;
    /**
     * The only nullable field; equals, hashCode and the parcel writer all handle a null value.
     */
    private Uri uri;

    private List<FileFragment> fileFragments;
    private List<Long> cannedResponseIds;

    public EmailUIModel() {
        // 4095 is 1+2+4+...+2048, which sets all twelve mask bits, so every passed null or zero is
        // replaced. Content becomes "", each list an empty read-only list, both flags false,
        // cursorPosition -1 and uri null.
        this(null, null, null, null, null, false, false, null, 0, null, null, null, 4095, null);
    }

    /**
     * Rejects a null content or any null list by throwing from Intrinsics.checkNotNullParameter
     * before any field is assigned; only uri may be null. The lists are stored as passed, not
     * copied.
     */
    public EmailUIModel(String content, List<FromEmail> fromEmail, List<EmailSuggestion> toEmail, List<EmailSuggestion> ccEmail, List<EmailSuggestion> bccEmail, boolean canSendMessage, boolean switchToPrivateNote, List<String> fileHash, int cursorPosition, Uri uri, List<FileFragment> fileFragments, List<Long> cannedResponseIds) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(fromEmail, "fromEmail");
        Intrinsics.checkNotNullParameter(toEmail, "toEmail");
        Intrinsics.checkNotNullParameter(ccEmail, "ccEmail");
        Intrinsics.checkNotNullParameter(bccEmail, "bccEmail");
        Intrinsics.checkNotNullParameter(fileHash, "fileHash");
        Intrinsics.checkNotNullParameter(fileFragments, "fileFragments");
        Intrinsics.checkNotNullParameter(cannedResponseIds, "cannedResponseIds");
        this.content = content;
        this.fromEmail = fromEmail;
        this.toEmail = toEmail;
        this.ccEmail = ccEmail;
        this.bccEmail = bccEmail;
        this.canSendMessage = canSendMessage;
        this.switchToPrivateNote = switchToPrivateNote;
        this.fileHash = fileHash;
        this.cursorPosition = cursorPosition;
        this.uri = uri;
        this.fileFragments = fileFragments;
        this.cannedResponseIds = cannedResponseIds;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public EmailUIModel(String content, List fromEmail, List toEmail, List ccEmail, List bccEmail, boolean canSendMessage, boolean switchToPrivateNote, List fileHash, int cursorPosition, Uri uri, List fileFragments, List cannedResponseIds, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits follow parameter order from the lowest: 1 content, 2 fromEmail, 4 toEmail, 8
        // ccEmail, 16 bccEmail, 32 canSendMessage, 64 switchToPrivateNote, 128 fileHash, 256
        // cursorPosition, 512 uri, 1024 fileFragments, 2048 cannedResponseIds. For example, mask
        // 256 keeps every argument but sets cursorPosition to -1. The marker argument is never
        // read.
        this((defaultsMask & 1) != 0 ? "" : content, (defaultsMask & 2) != 0 ? CollectionsKt.emptyList() : fromEmail, (defaultsMask & 4) != 0 ? CollectionsKt.emptyList() : toEmail, (defaultsMask & 8) != 0 ? CollectionsKt.emptyList() : ccEmail, (defaultsMask & 16) != 0 ? CollectionsKt.emptyList() : bccEmail, (defaultsMask & 32) != 0 ? false : canSendMessage, (defaultsMask & 64) != 0 ? false : switchToPrivateNote, (defaultsMask & 128) != 0 ? CollectionsKt.emptyList() : fileHash, (defaultsMask & 256) != 0 ? -1 : cursorPosition, (defaultsMask & 512) != 0 ? null : uri, (defaultsMask & 1024) != 0 ? CollectionsKt.emptyList() : fileFragments, (defaultsMask & 2048) != 0 ? CollectionsKt.emptyList() : cannedResponseIds);
    }

    /**
     * Getters return the stored list itself, so a change made through a mutable list alters this
     * model, its equality and its hash. Defaulted lists come from emptyList and are read-only, so
     * replace them through the setter rather than adding to them.
     */
    public final List<EmailSuggestion> getBccEmail() {
        return this.bccEmail;
    }

    public final boolean getCanSendMessage() {
        return this.canSendMessage;
    }

    public final List<Long> getCannedResponseIds() {
        return this.cannedResponseIds;
    }

    public final List<EmailSuggestion> getCcEmail() {
        return this.ccEmail;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final String getContent() {
        return this.content;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all twelve fields in declaration order and stops at the first difference. Lists
        // match when they hold equal elements in the same order, whatever their list class, and
        // Intrinsics.areEqual treats two null uris as equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmailUIModel)) {
            return false;
        }
        EmailUIModel emailUIModel = (EmailUIModel) obj;
        if (!Intrinsics.areEqual(this.content, emailUIModel.content)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fromEmail, emailUIModel.fromEmail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toEmail, emailUIModel.toEmail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ccEmail, emailUIModel.ccEmail)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bccEmail, emailUIModel.bccEmail)) {
            return false;
        }
        if (this.canSendMessage != emailUIModel.canSendMessage) {
            return false;
        }
        if (this.switchToPrivateNote != emailUIModel.switchToPrivateNote) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileHash, emailUIModel.fileHash)) {
            return false;
        }
        if (this.cursorPosition != emailUIModel.cursorPosition) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, emailUIModel.uri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileFragments, emailUIModel.fileFragments)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cannedResponseIds, emailUIModel.cannedResponseIds)) {
            return false;
        }
        return true;
    }

    public final int getCursorPosition() {
        return this.cursorPosition;
    }

    public final List<FileFragment> getFileFragments() {
        return this.fileFragments;
    }

    public final List<String> getFileHash() {
        return this.fileHash;
    }

    @Override
    public int hashCode() {
        // Folds the same twelve fields as equals, in the same order, with the usual multiply-by-31
        // step, so equal models hash equally. Lists are dereferenced directly, which the non-null
        // checks on construction and in the setters make possible.
        int result = ((((((((this.content.hashCode() * 31) + this.fromEmail.hashCode()) * 31) + this.toEmail.hashCode()) * 31) + this.ccEmail.hashCode()) * 31) + this.bccEmail.hashCode()) * 31;
        // Booleans add 1 when true and 0 when false; for example, a running hash h with
        // canSendMessage true continues as (h + 1) * 31.
        int canSendHash = this.canSendMessage ? 1 : 0;
        int withCanSend = (result + canSendHash) * 31;
        int privateNoteHash = this.switchToPrivateNote ? 1 : 0;
        int withCursor = (((((withCanSend + privateNoteHash) * 31) + this.fileHash.hashCode()) * 31) + this.cursorPosition) * 31;
        Uri currentUri = this.uri;
        // A null uri contributes 0 instead of calling hashCode.
        return ((((withCursor + (currentUri == null ? 0 : currentUri.hashCode())) * 31) + this.fileFragments.hashCode()) * 31) + this.cannedResponseIds.hashCode();
    }

    public final List<FromEmail> getFromEmail() {
        return this.fromEmail;
    }

    public final boolean getSwitchToPrivateNote() {
        return this.switchToPrivateNote;
    }

    public final List<EmailSuggestion> getToEmail() {
        return this.toEmail;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final void setBccEmail(List<EmailSuggestion> bccEmail) {
        // Content and each list setter reject null with the same Kotlin check, which keeps
        // hashCode and writeToParcel from meeting a null.
        Intrinsics.checkNotNullParameter(bccEmail, "<set-?>");
        this.bccEmail = bccEmail;
    }

    public final void setCanSendMessage(boolean canSendMessage) {
        this.canSendMessage = canSendMessage;
    }

    public final void setCannedResponseIds(List<Long> cannedResponseIds) {
        Intrinsics.checkNotNullParameter(cannedResponseIds, "<set-?>");
        this.cannedResponseIds = cannedResponseIds;
    }

    public final void setCcEmail(List<EmailSuggestion> ccEmail) {
        Intrinsics.checkNotNullParameter(ccEmail, "<set-?>");
        this.ccEmail = ccEmail;
    }

    public final void setContent(String content) {
        Intrinsics.checkNotNullParameter(content, "<set-?>");
        this.content = content;
    }

    public final void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    public final void setFileFragments(List<FileFragment> fileFragments) {
        Intrinsics.checkNotNullParameter(fileFragments, "<set-?>");
        this.fileFragments = fileFragments;
    }

    public final void setFileHash(List<String> fileHash) {
        Intrinsics.checkNotNullParameter(fileHash, "<set-?>");
        this.fileHash = fileHash;
    }

    @Override
    public String toString() {
        // Includes the full draft text and every address entry, so the output grows with the draft
        // and carries its contents.
        return "EmailUIModel(content=" + this.content + ", fromEmail=" + this.fromEmail + ", toEmail=" + this.toEmail + ", ccEmail=" + this.ccEmail + ", bccEmail=" + this.bccEmail + ", canSendMessage=" + this.canSendMessage + ", switchToPrivateNote=" + this.switchToPrivateNote + ", fileHash=" + this.fileHash + ", cursorPosition=" + this.cursorPosition + ", uri=" + this.uri + ", fileFragments=" + this.fileFragments + ", cannedResponseIds=" + this.cannedResponseIds + ')';
    }

    public final void setFromEmail(List<FromEmail> fromEmail) {
        Intrinsics.checkNotNullParameter(fromEmail, "<set-?>");
        this.fromEmail = fromEmail;
    }

    public final void setSwitchToPrivateNote(boolean switchToPrivateNote) {
        this.switchToPrivateNote = switchToPrivateNote;
    }

    public final void setToEmail(List<EmailSuggestion> toEmail) {
        Intrinsics.checkNotNullParameter(toEmail, "<set-?>");
        this.toEmail = toEmail;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order below is the wire format, and createFromParcel reads the same sequence.
        // Adding, removing or reordering a field here must be mirrored there, or every later value
        // is read from the wrong position.
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.content);
        List<FromEmail> fromEmails = this.fromEmail;
        // Each list is written as its size followed by its elements, so the reader knows how many
        // to take; an empty list writes only the count 0.
        parcel.writeInt(fromEmails.size());
        for (FromEmail sender : fromEmails) {
            parcel.writeParcelable(sender, flags);
        }
        List<EmailSuggestion> toEmails = this.toEmail;
        parcel.writeInt(toEmails.size());
        for (EmailSuggestion recipient : toEmails) {
            parcel.writeParcelable(recipient, flags);
        }
        List<EmailSuggestion> ccEmails = this.ccEmail;
        parcel.writeInt(ccEmails.size());
        for (EmailSuggestion recipient : ccEmails) {
            parcel.writeParcelable(recipient, flags);
        }
        List<EmailSuggestion> bccEmails = this.bccEmail;
        parcel.writeInt(bccEmails.size());
        for (EmailSuggestion recipient : bccEmails) {
            parcel.writeParcelable(recipient, flags);
        }
        // Booleans travel as ints, 1 for true and 0 for false, and are read back with readInt() !=
        // 0.
        parcel.writeInt(this.canSendMessage ? 1 : 0);
        parcel.writeInt(this.switchToPrivateNote ? 1 : 0);
        parcel.writeStringList(this.fileHash);
        parcel.writeInt(this.cursorPosition);
        // writeParcelable records a null uri as null, so the reader gets null back.
        parcel.writeParcelable(this.uri, flags);
        List<FileFragment> fragments = this.fileFragments;
        parcel.writeInt(fragments.size());
        for (FileFragment fileFragment : fragments) {
            parcel.writeParcelable(fileFragment, flags);
        }
        List<Long> responseIds = this.cannedResponseIds;
        parcel.writeInt(responseIds.size());
        // Ids are unboxed to primitive longs and written with one writeLong each, after the count.
        for (Number responseId : responseIds) {
            parcel.writeLong(responseId.longValue());
        }
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Rebuilds a model by reading fields in exactly the order writeToParcel wrote them.
     */
    public static final class EmailUIModelCreator implements Parcelable.Creator<EmailUIModel> {
        @Override
        public final EmailUIModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            String content = parcel.readString();
            int fromEmailCount = parcel.readInt();
            // Each list is rebuilt as a fresh ArrayList sized to the stored count, so defaulted
            // read-only lists come back mutable after a round trip. The model still equals the
            // original because List equality ignores the list class.
            ArrayList fromEmails = new ArrayList(fromEmailCount);
            for (int index = 0; index != fromEmailCount; index++) {
                // readParcelable is given this class's loader so the element classes can be
                // resolved.
                fromEmails.add(parcel.readParcelable(EmailUIModel.class.getClassLoader()));
            }
            int toEmailCount = parcel.readInt();
            ArrayList toEmails = new ArrayList(toEmailCount);
            for (int index = 0; index != toEmailCount; index++) {
                toEmails.add(parcel.readParcelable(EmailUIModel.class.getClassLoader()));
            }
            int ccEmailCount = parcel.readInt();
            ArrayList ccEmails = new ArrayList(ccEmailCount);
            for (int index = 0; index != ccEmailCount; index++) {
                ccEmails.add(parcel.readParcelable(EmailUIModel.class.getClassLoader()));
            }
            int bccEmailCount = parcel.readInt();
            ArrayList bccEmails = new ArrayList(bccEmailCount);
            for (int index = 0; index != bccEmailCount; index++) {
                bccEmails.add(parcel.readParcelable(EmailUIModel.class.getClassLoader()));
            }
            boolean canSendMessage = parcel.readInt() != 0;
            boolean switchToPrivateNote = parcel.readInt() != 0;
            // createStringArrayList reads back the list that writeStringList produced.
            ArrayList<String> fileHash = parcel.createStringArrayList();
            int cursorPosition = parcel.readInt();
            Uri uri = (Uri) parcel.readParcelable(EmailUIModel.class.getClassLoader());
            int fragmentCount = parcel.readInt();
            ArrayList fileFragments = new ArrayList(fragmentCount);
            for (int index = 0; index != fragmentCount; index++) {
                fileFragments.add(parcel.readParcelable(EmailUIModel.class.getClassLoader()));
            }
            int responseIdCount = parcel.readInt();
            ArrayList<Long> cannedResponseIds = new ArrayList<>(responseIdCount);
            for (int index = 0; index != responseIdCount; index++) {
                cannedResponseIds.add(Long.valueOf(parcel.readLong()));
            }
            // Going through the full constructor applies the non-null checks again to the rebuilt
            // values.
            return new EmailUIModel(content, fromEmails, toEmails, ccEmails, bccEmails, canSendMessage, switchToPrivateNote, fileHash, cursorPosition, uri, fileFragments, cannedResponseIds);
        }

        @Override
        public final EmailUIModel[] newArray(int size) {
            return new EmailUIModel[size];
        }
    }
}

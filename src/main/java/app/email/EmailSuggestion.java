/*
 * Holds one email suggestion as a parcelable value type: a display name, an optional numeric id,
 * an email address and a deletable flag. equals, hashCode and toString cover all four fields.
 * writeToParcel and the creator must use the same field order for a round trip to rebuild an equal
 * object. toEmailContent turns the suggestion into the name-and-address form used for email
 * content.
 */
package app.email;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import com.freshchat.agent.android.model.message.fragment.email.response.EmailContent;

public final class EmailSuggestion implements Parcelable {
    /**
     * Android reads this static field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<EmailSuggestion> CREATOR = new EmailSuggestionCreator();
    private final String emailId;
    private final boolean idDeletable;
    private final Long id;
    private final String name;

    public static final class EmailSuggestionCreator implements Parcelable.Creator<EmailSuggestion> {
        @Override
        public final EmailSuggestion createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads in the order writeToParcel writes: name, a presence int, the id long only if
            // that int is nonzero, the email, then the flag as an int where nonzero means true.
            // The arguments are evaluated left to right, which keeps the reads in that order.
            return new EmailSuggestion(parcel.readString(), parcel.readInt() == 0 ? null : Long.valueOf(parcel.readLong()), parcel.readString(), parcel.readInt() != 0);
        }

        @Override
        public final EmailSuggestion[] newArray(int size) {
            return new EmailSuggestion[size];
        }
    }

    public EmailSuggestion(String name, Long id, String emailId, boolean idDeletable) {
        this.name = name;
        this.id = id;
        this.emailId = emailId;
        this.idDeletable = idDeletable;
    }

    // Default-arguments constructor: bit 8 of the mask makes idDeletable default to true.
    public EmailSuggestion(String name, Long id, String emailId, boolean idDeletable, int defaultsMask, DefaultConstructorMarker marker) {
        // Only idDeletable depends on the mask. For example, mask 8 with false passed gives true,
        // and mask 0 keeps the value passed in.
        this(name, id, emailId, (defaultsMask & 8) != 0 ? true : idDeletable);
    }

    public final String getEmailId() {
        return this.emailId;
    }

    public final boolean isIdDeletable() {
        return this.idDeletable;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The id and idDeletable are dropped; only the name and email carry over.
     */
    public final EmailContent toEmailContent() {
        return new EmailContent(this.name, this.emailId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmailSuggestion)) {
            return false;
        }
        EmailSuggestion emailSuggestion = (EmailSuggestion) other;
        if (!Intrinsics.areEqual(this.name, emailSuggestion.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.id, emailSuggestion.id)) {
            return false;
        }
        return Intrinsics.areEqual(this.emailId, emailSuggestion.emailId) && this.idDeletable == emailSuggestion.idDeletable;
    }

    @Override
    public int hashCode() {
        String currentName = this.name;
        // Folds the fields in the same order equals compares them. Example: null name, id and
        // email with idDeletable true gives ((0*31+0)*31+0)*31+1 = 1.
        int nameHash = (currentName == null ? 0 : currentName.hashCode()) * 31;
        Long currentId = this.id;
        int idHash = (nameHash + (currentId == null ? 0 : currentId.hashCode())) * 31;
        String currentEmailId = this.emailId;
        int emailIdHash = (idHash + (currentEmailId != null ? currentEmailId.hashCode() : 0)) * 31;
        boolean deletable = this.idDeletable;
        int deletableHash = deletable ? 1 : 0;
        return emailIdHash + deletableHash;
    }

    @Override
    public String toString() {
        return "EmailSuggestion(name=" + this.name + ", id=" + this.id + ", emailId=" + this.emailId + ", idDeletable=" + this.idDeletable + ')';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.name);
        Long currentId = this.id;
        // The leading int lets createFromParcel tell a null id from a present one, so the two
        // methods must change together.
        if (currentId == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(currentId.longValue());
        }
        out.writeString(this.emailId);
        out.writeInt(this.idDeletable ? 1 : 0);
    }
}

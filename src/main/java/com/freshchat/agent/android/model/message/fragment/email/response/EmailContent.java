/*
 * Pairs a display name with an email address, either of which may be null, and lets the pair
 * travel between Android components as a Parcelable. writeToParcel writes name then email, and the
 * nested Creator reads two strings back in that same order into the constructor, so the two sides
 * must change together. toUserInfo turns the pair into an EmailSuggestion.
 */
package com.freshchat.agent.android.model.message.fragment.email.response;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

import app.email.EmailSuggestion;

public final class EmailContent implements Parcelable {
    public static final Parcelable.Creator<EmailContent> CREATOR = new EmailContent.Creator();
    private final String email;
    private final String name;

    public EmailContent(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public final String getEmail() {
        return this.email;
    }

    public final EmailSuggestion toUserInfo() {
        // Name and email are carried over as they are; the other arguments are fixed, so every
        // suggestion from this method gets the same zero Long and false.
        return new EmailSuggestion(this.name, Long.valueOf(0L), this.email, false, 8, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EmailContent)) {
            return false;
        } else {
            EmailContent content = (EmailContent) other;
            if (!Intrinsics.areEqual(this.name, content.name)) {
                return false;
            } else if (!Intrinsics.areEqual(this.email, content.email)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        String value = this.name;
        int emailHash = 0;
        int nameHash;
        if (value == null) {
            nameHash = 0;
        } else {
            nameHash = value.hashCode();
        }

        value = this.email;
        if (value != null) {
            emailHash = value.hashCode();
        }

        // With name null and email "a" the result is 97; swapping them to name "a" and email null
        // gives 97 × 31 = 3007, so field order matters.
        return nameHash * 31 + emailHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EmailContent(name=");
        builder.append(this.name);
        builder.append(", email=");
        builder.append(this.email);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.name);
        out.writeString(this.email);
    }

    public static final class Creator implements android.os.Parcelable.Creator<EmailContent> {
        @Override
        public final EmailContent createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the first string read becomes the name
            // and the second the email, matching writeToParcel.
            return new EmailContent(parcel.readString(), parcel.readString());
        }

        @Override
        public final EmailContent[] newArray(int size) {
            return new EmailContent[size];
        }
    }
}

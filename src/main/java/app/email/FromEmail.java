/*
 * Represents a sender address with a display name and a mutable selection flag, and can be
 * parceled between Android components. email and name must be non-null, while selected may be
 * null. The parcel code encodes that three-state value with a leading presence int. equals and
 * hashCode cover all three fields, so changing selected changes both.
 */
package app.email;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class FromEmail implements Parcelable {
    public static final Parcelable.Creator<FromEmail> CREATOR = new FromEmailCreator();
    private final String email;
    /**
     * Not final, but nothing shown here reassigns it after construction.
     */
    private String name;
    private Boolean selected;

    public static final class FromEmailCreator implements Parcelable.Creator<FromEmail> {
        @Override
        public final FromEmail createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads email and name, then a presence int. A 0 means selected is null; otherwise a
            // second int gives true when nonzero and false when zero.
            return new FromEmail(parcel.readString(), parcel.readString(), parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0));
        }

        @Override
        public final FromEmail[] newArray(int size) {
            return new FromEmail[size];
        }
    }

    public FromEmail(String email, String name, Boolean selected) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(name, "name");
        this.email = email;
        this.name = name;
        this.selected = selected;
    }

    // Default-arguments constructor: bit 4 of the mask makes selected default to false.
    public FromEmail(String email, String name, Boolean selected, int defaultsMask, DefaultConstructorMarker marker) {
        // Only selected depends on the mask. For example, mask 4 with null passed gives FALSE, and
        // the other arguments pass through unchanged.
        this(email, name, (defaultsMask & 4) != 0 ? Boolean.FALSE : selected);
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getName() {
        return this.name;
    }

    public final Boolean getSelected() {
        return this.selected;
    }

    /**
     * selected takes part in equals and hashCode. Changing it while the object is in a hash set or
     * used as a map key leaves it under its old hash.
     */
    public final void setSelected(Boolean selected) {
        this.selected = selected;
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
        if (!(other instanceof FromEmail)) {
            return false;
        }
        FromEmail fromEmail = (FromEmail) other;
        if (!Intrinsics.areEqual(this.email, fromEmail.email)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, fromEmail.name)) {
            return false;
        }
        return Intrinsics.areEqual(this.selected, fromEmail.selected);
    }

    @Override
    public int hashCode() {
        // The constructor rejects a null email or name, so both are hashed without null checks;
        // only selected needs one.
        int result = ((this.email.hashCode() * 31) + this.name.hashCode()) * 31;
        Boolean currentSelected = this.selected;
        return result + (currentSelected == null ? 0 : currentSelected.hashCode());
    }

    @Override
    public String toString() {
        return "FromEmail(email=" + this.email + ", name=" + this.name + ", isSelected=" + this.selected + ')';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int selectedValue;
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.email);
        out.writeString(this.name);
        Boolean currentSelected = this.selected;
        // A null selected writes a single 0. A present value writes 1 and then 1 or 0, which
        // matches the two-step read in createFromParcel.
        if (currentSelected == null) {
            selectedValue = 0;
        } else {
            out.writeInt(1);
            selectedValue = currentSelected.booleanValue() ? 1 : 0;
        }
        out.writeInt(selectedValue);
    }
}

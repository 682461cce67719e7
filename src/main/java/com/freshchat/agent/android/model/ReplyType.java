/*
 * An immutable value that travels through Parcel. writeToParcel writes the title, icon resource
 * and id, and the Parcel constructor reads them back in that order through CREATOR.
 */
package com.freshchat.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply option of the reply editor: its title, icon and ReplyTypeId id.
 */
public class ReplyType implements Parcelable {

    private final String title;
    private final int iconRes;
    private final int id;

    public ReplyType(String title, int iconRes, int id) {
        this.title = title;
        this.iconRes = iconRes;
        this.id = id;
    }

    /**
     * The read order must match writeToParcel exactly. Swapping two reads would put the icon
     * resource into the id, because both are ints.
     */
    protected ReplyType(Parcel in) {
        title = in.readString();
        iconRes = in.readInt();
        id = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(iconRes);
        dest.writeInt(id);
    }

    /**
     * Android rebuilds instances through this static field, for example when a ReplyType is passed
     * in an Intent or a Bundle.
     */
    public static final Creator<ReplyType> CREATOR = new Creator<ReplyType>() {
        @Override
        public ReplyType createFromParcel(Parcel in) {
            return new ReplyType(in);
        }

        @Override
        public ReplyType[] newArray(int size) {
            return new ReplyType[size];
        }
    };
}

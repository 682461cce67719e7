/*
 * Immutable name and id pair that can be written to and rebuilt from an Android Parcel.
 */
package com.freshchat.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Choice implements Parcelable {
    private final String name;
    private final int id;

    /**
     * Reads name then id, the same order writeToParcel writes them; changing one order without the
     * other would misread the fields.
     */
    protected Choice(Parcel in) {
        name = in.readString();
        id = in.readInt();
    }

    public Choice(final String name, final int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
    }

    /**
     * Android looks up this static CREATOR field to rebuild Choice objects and arrays from a
     * Parcel.
     */
    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
}

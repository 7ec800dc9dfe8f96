/*
 * Parcelable wrapper for a single String id, so the object can pass between Android components.
 * writeToParcel writes the id, and CREATOR rebuilds an instance through the protected constructor,
 * which reads it back.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class kamCategory implements Parcelable {
    public static final Parcelable.Creator<kamCategory> CREATOR = new Parcelable.Creator<kamCategory>() {
        @Override
        public kamCategory createFromParcel(Parcel source) {
            return new kamCategory(source);
        }

        @Override
        public kamCategory[] newArray(int size) {
            return new kamCategory[size];
        }
    };

    private String id;

    public kamCategory() {
    }

    /**
     * Reads the one string writeToParcel wrote; any new field must be written and read at the same
     * position on both sides.
     */
    protected kamCategory(Parcel in) {
        this.id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Selectable tree node holding an id, a display value, a selected flag and child nodes of the same
 * type. It is parcelled field by field, with the children written as a typed list, so the whole
 * tree is carried recursively.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DesiredProductHelper implements Parcelable {
    public static final Parcelable.Creator<DesiredProductHelper> CREATOR = new Parcelable.Creator<DesiredProductHelper>() {
        @Override
        public DesiredProductHelper createFromParcel(Parcel source) {
            return new DesiredProductHelper(source);
        }

        @Override
        public DesiredProductHelper[] newArray(int size) {
            return new DesiredProductHelper[size];
        }
    };
    public String id;
    public String value;
    public boolean isSelected;
    public ArrayList<DesiredProductHelper> subCat;

    public DesiredProductHelper() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, value, the flag as one byte, then the
     * children. createTypedArrayList uses this class's CREATOR, so each child is rebuilt by this
     * constructor in turn.
     */
    protected DesiredProductHelper(Parcel in) {
        this.id = in.readString();
        this.value = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        this.isSelected = in.readByte() != 0;
        this.subCat = in.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.value);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        // A null subCat is written as a null list and read back as null by createTypedArrayList,
        // not as an empty list.
        dest.writeTypedList(this.subCat);
    }
}

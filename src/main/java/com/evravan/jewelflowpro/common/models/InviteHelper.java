/*
 * Carries one invitation record of eleven nullable String fields, set one by one through getters
 * and setters and passed between Android components as a Parcelable. writeToParcel flattens the
 * fields in a fixed order, and CREATOR rebuilds an object through the protected Parcel
 * constructor, which must read them back in that same order.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteHelper implements Parcelable {
    /**
     * Android requires this public static CREATOR field to unmarshal the class; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<InviteHelper> CREATOR = new Parcelable.Creator<InviteHelper>() {
        @Override
        public InviteHelper createFromParcel(Parcel source) {
            return new InviteHelper(source);
        }

        @Override
        public InviteHelper[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new InviteHelper[size];
        }
    };
    /**
     * The mark-up fields are kept as strings, so no numeric parsing or range check happens in this
     * class.
     */
    private String dia_mark_up_per;
    private String display_type;
    private String full_name;
    private String id;
    private String invite_to;
    private String labour_mark_up_per;
    private String mrp_mark_up_per;
    private String name;
    private String ref_code;
    private String status;
    private String user_id;

    /**
     * Leaves every field null until the setters fill it.
     */
    public InviteHelper() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them: id, name, user_id, then the
     * three mark-up values, display_type, invite_to, status, full_name, ref_code. Adding, removing
     * or reordering a field on only one side shifts every later value into the wrong field.
     */
    protected InviteHelper(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.user_id = in.readString();
        this.dia_mark_up_per = in.readString();
        this.labour_mark_up_per = in.readString();
        this.mrp_mark_up_per = in.readString();
        this.display_type = in.readString();
        this.invite_to = in.readString();
        this.status = in.readString();
        this.full_name = in.readString();
        this.ref_code = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset fields survive the
        // round trip unchanged.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.user_id);
        dest.writeString(this.dia_mark_up_per);
        dest.writeString(this.labour_mark_up_per);
        dest.writeString(this.mrp_mark_up_per);
        dest.writeString(this.display_type);
        dest.writeString(this.invite_to);
        dest.writeString(this.status);
        dest.writeString(this.full_name);
        dest.writeString(this.ref_code);
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDia_mark_up_per() {
        return this.dia_mark_up_per;
    }

    public void setDia_mark_up_per(String dia_mark_up_per) {
        this.dia_mark_up_per = dia_mark_up_per;
    }

    public String getLabour_mark_up_per() {
        return this.labour_mark_up_per;
    }

    public void setLabour_mark_up_per(String labour_mark_up_per) {
        this.labour_mark_up_per = labour_mark_up_per;
    }

    public String getMrp_mark_up_per() {
        return this.mrp_mark_up_per;
    }

    public void setMrp_mark_up_per(String mrp_mark_up_per) {
        this.mrp_mark_up_per = mrp_mark_up_per;
    }

    public String getDisplay_type() {
        return this.display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFull_name() {
        return this.full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getRef_code() {
        return this.ref_code;
    }

    public void setRef_code(String ref_code) {
        this.ref_code = ref_code;
    }

    public String getInvite_to() {
        return this.invite_to;
    }

    public void setInvite_to(String invite_to) {
        this.invite_to = invite_to;
    }
}

/*
 * Holds one rate row and carries it across Android Parcels. The row has a display name, short code
 * and description, the current ask, bid, high and low rates, a time stamp, the previous value of
 * each rate, and a section flag. writeToParcel writes the twelve strings and then the flag in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Every rate is kept as text, so any arithmetic or comparison between current and old
 * values happens outside this class.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GoldRateHelper2 implements Parcelable {
    /**
     * The Parcel machinery looks up this static factory to rebuild instances. It always returns a
     * GoldRateHelper2, whatever concrete class was parcelled.
     */
    public static final Parcelable.Creator<GoldRateHelper2> CREATOR = new Parcelable.Creator<GoldRateHelper2>() {
        @Override
        public GoldRateHelper2 createFromParcel(Parcel source) {
            return new GoldRateHelper2(source);
        }

        @Override
        public GoldRateHelper2[] newArray(int size) {
            return new GoldRateHelper2[size];
        }
    };

    private String display_name;
    private String short_code;
    private String desc;
    private String ask_rate;
    private String bid_rate;
    private String high_rate;
    private String low_rate;
    private String time_stamp;
    private String old_ask_rate;
    private String old_bid_rate;
    private String old_high_rate;
    private String old_low_rate;
    /**
     * The only non-string field; it travels through the Parcel as a single byte.
     */
    private boolean isSection;

    /**
     * Leaves every string null and isSection false until the setters fill them.
     */
    public GoldRateHelper2() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later value into the wrong field.
     */
    protected GoldRateHelper2(Parcel in) {
        this.display_name = in.readString();
        this.short_code = in.readString();
        this.desc = in.readString();
        this.ask_rate = in.readString();
        this.bid_rate = in.readString();
        this.high_rate = in.readString();
        this.low_rate = in.readString();
        this.time_stamp = in.readString();
        this.old_ask_rate = in.readString();
        this.old_bid_rate = in.readString();
        this.old_high_rate = in.readString();
        this.old_low_rate = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.isSection = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.display_name);
        dest.writeString(this.short_code);
        dest.writeString(this.desc);
        dest.writeString(this.ask_rate);
        dest.writeString(this.bid_rate);
        dest.writeString(this.high_rate);
        dest.writeString(this.low_rate);
        dest.writeString(this.time_stamp);
        dest.writeString(this.old_ask_rate);
        dest.writeString(this.old_bid_rate);
        dest.writeString(this.old_high_rate);
        dest.writeString(this.old_low_rate);
        dest.writeByte(this.isSection ? (byte) 1 : (byte) 0);
    }

    public boolean isSection() {
        return this.isSection;
    }

    public void setSection(boolean section) {
        this.isSection = section;
    }

    public String getDisplay_name() {
        return this.display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getShort_code() {
        return this.short_code;
    }

    public void setShort_code(String short_code) {
        this.short_code = short_code;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAsk_rate() {
        return this.ask_rate;
    }

    public void setAsk_rate(String ask_rate) {
        this.ask_rate = ask_rate;
    }

    public String getBid_rate() {
        return this.bid_rate;
    }

    public void setBid_rate(String bid_rate) {
        this.bid_rate = bid_rate;
    }

    public String getHigh_rate() {
        return this.high_rate;
    }

    public void setHigh_rate(String high_rate) {
        this.high_rate = high_rate;
    }

    public String getLow_rate() {
        return this.low_rate;
    }

    public void setLow_rate(String low_rate) {
        this.low_rate = low_rate;
    }

    public String getTime_stamp() {
        return this.time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getOld_ask_rate() {
        return this.old_ask_rate;
    }

    public void setOld_ask_rate(String old_ask_rate) {
        this.old_ask_rate = old_ask_rate;
    }

    public String getOld_bid_rate() {
        return this.old_bid_rate;
    }

    public void setOld_bid_rate(String old_bid_rate) {
        this.old_bid_rate = old_bid_rate;
    }

    public String getOld_high_rate() {
        return this.old_high_rate;
    }

    public void setOld_high_rate(String old_high_rate) {
        this.old_high_rate = old_high_rate;
    }

    public String getOld_low_rate() {
        return this.old_low_rate;
    }

    public void setOld_low_rate(String old_low_rate) {
        this.old_low_rate = old_low_rate;
    }
}

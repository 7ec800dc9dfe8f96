/*
 * Adds four rate and time strings to GoldRateHelper2 through plain getters and setters. The
 * parent's writeToParcel and CREATOR cover only the parent's fields. A GoldRateHelper sent through
 * a Parcel therefore comes back as a GoldRateHelper2 without these four values.
 */
package com.evravan.jewelflowpro.common.models;

public class GoldRateHelper extends GoldRateHelper2 {
    private String mcx_rate;
    private String rtgs_rate;
    private String cash_rate;
    private String time;

    public String getMcx_rate() {
        return this.mcx_rate;
    }

    public void setMcx_rate(String mcx_rate) {
        this.mcx_rate = mcx_rate;
    }

    public String getRtgs_rate() {
        return this.rtgs_rate;
    }

    public void setRtgs_rate(String rtgs_rate) {
        this.rtgs_rate = rtgs_rate;
    }

    public String getCash_rate() {
        return this.cash_rate;
    }

    public void setCash_rate(String cash_rate) {
        this.cash_rate = cash_rate;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

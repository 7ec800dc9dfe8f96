/*
 * Mutable summary row of a title, a piece count and gross, net and stone weights, each a string
 * with a getter and setter. Nothing here parses the numbers or checks that the weights agree. Any
 * total or comparison has to be done outside this class.
 */
package com.evravan.jewelflowpro.common.models;

public class OrderSummeryHelper {
    private String title;
    private String pcs;
    private String grossWt;
    private String netWt;
    private String stoneWt;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPcs() {
        return this.pcs;
    }

    public void setPcs(String pcs) {
        this.pcs = pcs;
    }

    public String getGrossWt() {
        return this.grossWt;
    }

    public void setGrossWt(String grossWt) {
        this.grossWt = grossWt;
    }

    public String getNetWt() {
        return this.netWt;
    }

    public void setNetWt(String netWt) {
        this.netWt = netWt;
    }

    public String getStoneWt() {
        return this.stoneWt;
    }

    public void setStoneWt(String stoneWt) {
        this.stoneWt = stoneWt;
    }
}

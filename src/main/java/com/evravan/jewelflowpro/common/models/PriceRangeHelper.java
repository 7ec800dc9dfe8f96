/*
 * Mutable price band made of an id, from and to amounts as strings, and a selected flag. The
 * amounts are neither parsed nor ordered here, and the boolean getter is named getSelected rather
 * than isSelected.
 */
package com.evravan.jewelflowpro.common.models;

public class PriceRangeHelper {
    private String id;
    private String from_amt;
    private String to_amt;
    private boolean selected;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom_amt() {
        return this.from_amt;
    }

    public void setFrom_amt(String from_amt) {
        this.from_amt = from_amt;
    }

    public String getTo_amt() {
        return this.to_amt;
    }

    public void setTo_amt(String to_amt) {
        this.to_amt = to_amt;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

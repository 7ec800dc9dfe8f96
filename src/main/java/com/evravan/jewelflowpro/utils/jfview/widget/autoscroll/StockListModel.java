/*
 * Holds one int, 0 until set; the ticker adapter passes it to setImageResource as a drawable id.
 */
package com.evravan.jewelflowpro.utils.jfview.widget.autoscroll;

public class StockListModel {
    private int shareQuantity;

    public int getShareQuantity() {
        return this.shareQuantity;
    }

    public void setShareQuantity(int shareQuantity) {
        this.shareQuantity = shareQuantity;
    }
}

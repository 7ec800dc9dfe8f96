/*
 * Mutable id, status text and selection value, all strings. Only the id can be read back, and
 * isSelected is text rather than a boolean.
 */
package com.evravan.jewelflowpro.common.models;

public class KamOrderStatus {
    private String id;
    private String order_status;
    private String isSelected;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}

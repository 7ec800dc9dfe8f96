/*
 * Reports a changed quantity as an int.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnQuantityChangeListerer {
    void OnQuantityChange(int qty);
}

/*
 * No-argument signal that the inventory or design selection changed.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnInventoryDesignChangeListener {
    void OnInventoryDesignChange();
}

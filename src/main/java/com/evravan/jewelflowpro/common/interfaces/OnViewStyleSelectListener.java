/*
 * Reports the id of the view style the user picked.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnViewStyleSelectListener {
    void onViewStyleSelected(String id);
}

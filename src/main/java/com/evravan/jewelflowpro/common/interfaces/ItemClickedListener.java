/*
 * Reports a tapped list row by its adapter position, as WhatsCallAdapter does.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface ItemClickedListener {
    void ItemClicked(int position);
}

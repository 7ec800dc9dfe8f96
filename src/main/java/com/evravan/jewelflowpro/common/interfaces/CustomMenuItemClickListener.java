/*
 * Single no-argument callback for a tap on a custom menu item.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface CustomMenuItemClickListener {
    void CustomMenuItemClicked();
}

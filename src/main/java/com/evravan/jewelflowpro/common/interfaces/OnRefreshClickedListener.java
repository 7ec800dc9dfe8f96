/*
 * No-argument signal sent when a refresh control is tapped.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnRefreshClickedListener {
    void OnRefreshClicked();
}

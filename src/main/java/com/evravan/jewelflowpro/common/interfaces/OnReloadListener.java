/*
 * No-argument request for the receiver to reload its data.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnReloadListener {
    void onReload();
}

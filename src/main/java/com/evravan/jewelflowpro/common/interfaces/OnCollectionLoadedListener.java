/*
 * Signal with no data, sent when a collection has loaded.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnCollectionLoadedListener {
    void onCollectionLoaded();
}

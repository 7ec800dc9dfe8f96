/*
 * Callback fired when a product variant's type and value change.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnProductVariantChanged {
    void productVariantChanged(String variantType, String variantValue);
}

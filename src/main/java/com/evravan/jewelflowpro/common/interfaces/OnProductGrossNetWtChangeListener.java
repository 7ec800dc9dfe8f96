/*
 * Reports a weight change as a type string plus the new weight text.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnProductGrossNetWtChangeListener {
    void onProductGrossNetWtChangeL(String type, String weight);
}

/*
 * Reports new cart totals for weight and piece count, both as text.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnchangeInCartListener {
    void OnchangeInCart(String totalWt, String totalPcs);
}

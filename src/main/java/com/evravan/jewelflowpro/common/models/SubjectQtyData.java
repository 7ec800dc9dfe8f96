/*
 * Public mutable bundle of a click index, a quantity and a CartStyle1Helper reference, with no
 * checks.
 */
package com.evravan.jewelflowpro.common.models;

public class SubjectQtyData {
    public int clickIndex;
    public int qty;
    public CartStyle1Helper ach;
}

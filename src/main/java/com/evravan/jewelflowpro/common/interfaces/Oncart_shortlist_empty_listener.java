/*
 * No-argument signal that the cart or shortlist has become empty.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface Oncart_shortlist_empty_listener {
    void Oncart_shortlist_empty();
}

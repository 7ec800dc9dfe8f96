/*
 * Reports a tapped code string together with its list position.
 */
package com.evravan.jewelflowpro.common.interfaces;

public interface OnCodeClickListener {
    void OnCodeClicked(int position, String code);
}

/*
 * Receives the picked entry's name as item and its id as dataString.
 */
package com.evravan.jewelflowpro.utils.jfview.widget.searchableSpinner;

public interface ItemSelectedListener {
    void OnItemSelected(String item, String dataString);
}

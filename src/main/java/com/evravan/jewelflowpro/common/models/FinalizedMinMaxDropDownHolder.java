/*
 * Pairs two spinners used as a range and reads their choices as "min-max" text.
 */
package com.evravan.jewelflowpro.common.models;

import android.widget.Spinner;

public class FinalizedMinMaxDropDownHolder {
    public Spinner spMin;
    public Spinner spMax;

    public FinalizedMinMaxDropDownHolder(Spinner spMin, Spinner spMax) {
        this.spMin = spMin;
        this.spMax = spMax;
    }

    public String getValue() {
        // Joins the string forms of the two selections; for example, 10 and 20 give "10-20", and a
        // null selection gives "null".
        return spMin.getSelectedItem() + "-" + spMax.getSelectedItem();
    }

    // Position 0 of each spinner is its "From"/"To" placeholder.
    public boolean hasValidRange() {
        return spMin.getSelectedItemPosition() > 0 && spMax.getSelectedItemPosition() > 0;
    }
}

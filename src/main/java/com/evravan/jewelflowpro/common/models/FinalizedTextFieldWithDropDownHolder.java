/*
 * Reads a text field and its unit spinner as a [text, unit] pair.
 */
package com.evravan.jewelflowpro.common.models;

import android.widget.Spinner;

import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.ArrayList;

public class FinalizedTextFieldWithDropDownHolder {
    public MaterialEditText editText;
    private Spinner spinner;
    private ArrayList<String> units;

    public FinalizedTextFieldWithDropDownHolder(MaterialEditText editText, Spinner spinner, ArrayList<String> units) {
        this.editText = editText;
        this.spinner = spinner;
        this.units = units;
    }

    public String[] getValueArray() {
        // The unit is taken from the units list at the spinner's position. No selection (-1) is
        // clamped to 0, so the first unit is used, and a null or empty list gives "". For example,
        // units [g, ct] at position 1 give "ct".
        String unit = units == null || units.isEmpty() ? "" : units.get(Math.max(spinner.getSelectedItemPosition(), 0));
        // Unlike FinalizedMinMaxHolder, the text is not trimmed.
        return new String[]{editText.getText().toString(), unit};
    }
}

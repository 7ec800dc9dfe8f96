/*
 * Reads a pair of from and to MaterialEditText fields as a range.
 */
package com.evravan.jewelflowpro.common.models;

import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

public class FinalizedMinMaxHolder {
    public MaterialEditText etFrom;
    public MaterialEditText etTo;

    public FinalizedMinMaxHolder(MaterialEditText etFrom, MaterialEditText etTo) {
        this.etFrom = etFrom;
        this.etTo = etTo;
    }

    /**
     * Both ends are trimmed, so " 5 " and "10" give ["5", "10"] and getValue gives "5-10".
     */
    public String[] getValueArray() {
        return new String[]{etFrom.getText().toString().trim(), etTo.getText().toString().trim()};
    }

    public String getValue() {
        String[] values = getValueArray();
        return values[0] + "-" + values[1];
    }

    /**
     * Valid only when both trimmed texts are non-empty, so whitespace alone counts as empty; the
     * values are not parsed, so text that is not a number, or a from above to, still passes.
     */
    public boolean hasValidRange() {
        String[] values = getValueArray();
        return !values[0].isEmpty() && !values[1].isEmpty();
    }
}

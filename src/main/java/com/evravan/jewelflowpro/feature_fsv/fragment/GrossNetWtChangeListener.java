/*
 * Weight-change listener that writes the reported weight into one of the FullScreenFragment's two
 * total labels. It picks the label and the decimal count from settings according to type.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnProductGrossNetWtChangeListener;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

class GrossNetWtChangeListener implements OnProductGrossNetWtChangeListener {
    final FullScreenFragment fragment;

    GrossNetWtChangeListener(FullScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProductGrossNetWtChangeL(String type, String weight) {
        // type must be non-null; any value other than "gross", in any letter case, falls to the
        // net branch.
        if (type.equalsIgnoreCase("gross")) {
            this.fragment.tv_total_gross_wt.setText(JfNumberFormatter.decimalFormat(weight, SingletonClass.getinstance().settings.get("gwt_decimal_count")));
        } else {
            // The net label uses "nwt_decimal_count", kept apart from the gross setting so the two
            // totals can show different precision.
            this.fragment.tv_total_net_wt.setText(JfNumberFormatter.decimalFormat(weight, SingletonClass.getinstance().settings.get("nwt_decimal_count")));
        }
    }
}

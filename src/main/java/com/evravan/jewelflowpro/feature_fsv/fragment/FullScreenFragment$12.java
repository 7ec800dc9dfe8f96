package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnProductGrossNetWtChangeListener;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

/**
 * Listener that updates the fragment's weight totals, each rounded to its own configured decimal
 * count.
 */
class FullScreenFragment$12 implements OnProductGrossNetWtChangeListener {
    final /* synthetic */ FullScreenFragment this$0;

    FullScreenFragment$12(FullScreenFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onProductGrossNetWtChangeL(String type, String weight) {
        // The match is case-insensitive, and type must not be null. Any type other than "gross"
        // updates the net total.
        if (type.equalsIgnoreCase("gross")) {
            this.this$0.tv_total_gross_wt.setText(JfNumberFormatter.decimalFormat(weight, SingletonClass.getinstance().settings.get("gwt_decimal_count")));
        } else {
            this.this$0.tv_total_net_wt.setText(JfNumberFormatter.decimalFormat(weight, SingletonClass.getinstance().settings.get("nwt_decimal_count")));
        }
    }
}

/*
 * Weight-change listener that updates the FullScreenFragment's total gross weight label only. It
 * formats the reported weight with the decimal count stored in settings under "gwt_decimal_count",
 * and it ignores every other type value.
 */
package com.evravan.jewelflowpro.feature_fsv.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnProductGrossNetWtChangeListener;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

class FullScreenFragment$13 implements OnProductGrossNetWtChangeListener {
    final /* synthetic */ FullScreenFragment this$0;

    FullScreenFragment$13(FullScreenFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onProductGrossNetWtChangeL(String type, String weight) {
        // type must be non-null; "gross" matches in any letter case, and net weight updates are
        // dropped here.
        if (type.equalsIgnoreCase("gross")) {
            this.this$0.tv_total_gross_wt.setText(JfNumberFormatter.decimalFormat(weight, SingletonClass.getinstance().settings.get("gwt_decimal_count")));
        }
    }
}

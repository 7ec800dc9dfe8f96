/*
 * Refreshes the cart fragment's net-weight, piece-count and combined summary views whenever the
 * cart reports new totals. The weight is rounded with the "nwt_decimal_count" setting, and pieces
 * are shown as given.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnchangeInCartListener;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

class CartTotalsChangeListener implements OnchangeInCartListener {
    final CartFragment fragment;

    CartTotalsChangeListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void OnchangeInCart(String totalWt, String totalPcs) {
        this.fragment.total_net.setText(JfNumberFormatter.decimalFormat(totalWt, SingletonClass.getinstance().settings.get("nwt_decimal_count")));
        this.fragment.total_pcs.setText(totalPcs);
        // total_txt may be absent, so it is checked before use. The other two views are assumed
        // present.
        if (this.fragment.total_txt != null) {
            // The summary is built as net-weight label, formatted weight, " / ", pieces label,
            // then the piece count.
            this.fragment.total_txt.setText(this.fragment.getString(R.string.netwt_label_cartfrag) + JfNumberFormatter.decimalFormat(totalWt, SingletonClass.getinstance().settings.get("nwt_decimal_count")) + " / " + this.fragment.getString(R.string.pcs_label_cartfrag) + totalPcs);
        }
    }
}

/*
 * Keeps the cart fragment's net-weight views and the host activity's bottom bar in step with cart
 * changes. The weight passed in is formatted with the "nwt_decimal_count" setting, while the
 * bottom bar's counts come from the shared singleton.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import com.evravan.jewelflowpro.common.interfaces.OnchangeInCartListener;
import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

class CartCountChangeListener implements OnchangeInCartListener {
    final CartFragment fragment;

    CartCountChangeListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void OnchangeInCart(String totalWt, String totalPcs) {
        // The same formatted weight goes to both views, and the second one gets a " GMS" unit
        // suffix.
        this.fragment.total_net.setText(JfNumberFormatter.decimalFormat(totalWt, SingletonClass.getinstance().settings.get("nwt_decimal_count")));
        this.fragment.tv_net_wt_value.setText(JfNumberFormatter.decimalFormat(totalWt, SingletonClass.getinstance().settings.get("nwt_decimal_count")) + " GMS");
        // The bottom bar is updated only when the parent activity has one, so a cart change can't
        // fail on a missing bar.
        if (this.fragment.parentActivity.bottomBar != null) {
            // The bottom bar shows the singleton's totalWt rather than the totalWt argument.
            this.fragment.parentActivity.bottomBar.setCartCountAndTotalWt(SingletonClass.getinstance().cartCount + "", SingletonClass.getinstance().totalWt);
            this.fragment.parentActivity.bottomBar.setShortListCount(SingletonClass.getinstance().shortlistCount + "");
        }
    }
}

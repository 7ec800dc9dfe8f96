/*
 * Launches FinalizeOrderActivity from the held Style1CartShortlistFragment once a JfAlerts alert
 * is dismissed, so the order screen opens only after that alert has closed.
 */
package com.evravan.jewelflowpro.feature_cart.fragment;

import android.content.Intent;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;

class FinalizeOrderDismissListener implements JfAlerts.OnDismissListener {
    final Style1CartShortlistFragment fragment;

    FinalizeOrderDismissListener(final Style1CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        Intent intent = new Intent(fragment.getActivity(), FinalizeOrderActivity.class);
        fragment.startActivity(intent);
    }
}

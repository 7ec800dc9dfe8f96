/*
 * Menu-item callback that passes the click straight to the held Style1CartShortlistFragment's
 * getRateAndOpenRateDialog, leaving all rate handling there.
 */
package com.evravan.jewelflowpro.feature_cart.fragment;

import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;

class RateMenuItemClickListener implements CustomMenuItemClickListener {
    final Style1CartShortlistFragment fragment;

    RateMenuItemClickListener(Style1CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void CustomMenuItemClicked() {
        fragment.getRateAndOpenRateDialog();
    }
}

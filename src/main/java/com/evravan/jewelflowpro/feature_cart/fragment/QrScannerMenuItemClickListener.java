/*
 * Menu-item callback that opens the CartQrCodeScanner screen, using the held
 * Style1CartShortlistFragment to start it and its getActivity() as the Intent's context.
 */
package com.evravan.jewelflowpro.feature_cart.fragment;

import android.content.Intent;

import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;
import com.evravan.jewelflowpro.feature_cart.CartQrCodeScanner;

class QrScannerMenuItemClickListener implements CustomMenuItemClickListener {
    final Style1CartShortlistFragment fragment;

    QrScannerMenuItemClickListener(Style1CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void CustomMenuItemClicked() {
        fragment.startActivity(new Intent(fragment.getActivity(), CartQrCodeScanner.class));
    }
}

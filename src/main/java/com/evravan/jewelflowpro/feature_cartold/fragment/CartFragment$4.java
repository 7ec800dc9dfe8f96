/*
 * Menu-item listener that starts the CartQrCodeScanner activity from the cart fragment.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import android.content.Intent;

import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;
import com.evravan.jewelflowpro.feature_cart.CartQrCodeScanner;

class CartFragment$4 implements CustomMenuItemClickListener {
    final CartFragment fragment;

    CartFragment$4(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void CustomMenuItemClicked() {
        // The fragment's host activity is the Intent's context, and the fragment starts the
        // scanner activity itself.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), CartQrCodeScanner.class));
    }
}

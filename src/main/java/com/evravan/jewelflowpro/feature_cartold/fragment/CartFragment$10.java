package com.evravan.jewelflowpro.feature_cartold.fragment;

import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;

/**
 * Menu item handler that calls the fragment's open_set_all_dialog.
 */
class CartFragment$10 implements CustomMenuItemClickListener {
    final CartFragment fragment;

    CartFragment$10(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void CustomMenuItemClicked() {
        this.fragment.open_set_all_dialog();
    }
}

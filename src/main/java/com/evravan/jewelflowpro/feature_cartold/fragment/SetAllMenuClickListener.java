/*
 * Holds the CartFragment it was built with and forwards every CustomMenuItemClicked callback to
 * that fragment's open_set_all_dialog.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;

/**
 * Menu item handler that calls the fragment's open_set_all_dialog.
 */
class SetAllMenuClickListener implements CustomMenuItemClickListener {
    final CartFragment fragment;

    SetAllMenuClickListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void CustomMenuItemClicked() {
        this.fragment.open_set_all_dialog();
    }
}

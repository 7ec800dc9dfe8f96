/*
 * Click listener that opens a TotalDialog for the fragment's activity, without the empty-list
 * check the menu-item listeners make.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import android.view.View;

import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;

class CartFragment$2 implements View.OnClickListener {
    final CartFragment fragment;

    CartFragment$2(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void onClick(View view) {
        new TotalDialog(this.fragment.getActivity());
    }
}

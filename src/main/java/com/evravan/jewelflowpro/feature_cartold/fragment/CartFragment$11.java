/*
 * Menu-item listener that opens the cart totals dialog. When the fragment has no products, it
 * shows a "no product found" toast instead.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;
import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;
import com.evravan.jewelflowpro.utils.jflib.JfToast;

class CartFragment$11 implements CustomMenuItemClickListener {
    final CartFragment fragment;

    CartFragment$11(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void CustomMenuItemClicked() {
        // A null list and an empty list are handled the same way, so the dialog never opens for a
        // cart with nothing in it.
        if (this.fragment.productList == null || this.fragment.productList.isEmpty() || this.fragment.productList.size() == 0) {
            JfToast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.no_product_found), 1);
        } else {
            // Constructing the dialog is the whole action here, and no reference to it is kept.
            new TotalDialog(this.fragment.getActivity());
        }
    }
}

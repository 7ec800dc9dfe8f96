/*
 * Menu-item listener that opens the TotalDialog only when the fragment's productList holds at
 * least one product. It falls back to a toast otherwise.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener;
import com.evravan.jewelflowpro.utils.dialogs.TotalDialog;
import com.evravan.jewelflowpro.utils.jflib.JfToast;

class CartFragment$6 implements CustomMenuItemClickListener {
    final CartFragment fragment;

    CartFragment$6(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    public void CustomMenuItemClicked() {
        // The toast text comes from the fragment's string resources, so it follows the app's
        // locale.
        if (this.fragment.productList == null || this.fragment.productList.isEmpty() || this.fragment.productList.size() == 0) {
            JfToast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.no_product_found), 1);
        } else {
            new TotalDialog(this.fragment.getActivity());
        }
    }
}

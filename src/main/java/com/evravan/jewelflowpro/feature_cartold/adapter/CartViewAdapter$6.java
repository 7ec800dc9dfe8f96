package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

/**
 * Minus button for the net-weight layout. It keeps the same floor of 1 as the gross-weight
 * version.
 */
class CartViewAdapter$6 implements View.OnClickListener {
   final CartViewAdapter adapter;
   final CartViewAdapter.ViewHolder holder;

    CartViewAdapter$6(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
       this.adapter = adapter;
       this.holder = viewHolder;
    }

    public void onClick(View view) {
        int i = !this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1;
        // Quantity never drops below 1
        if (i >= 2) {
            i--;
        }
        this.holder.etQuantity.setText(i + "");
        // Puts the cursor after the new text, e.g. at position 2 for "10".
        this.holder.etQuantity.setSelection((i + "").length());
        // The net-weight total view can be null in this layout. The quantity still changes without
        // it.
        if (this.holder.total_net_weight_holder != null) {
            // Net total is per-piece net weight times the quantity, formatted with
            // nwt_decimal_count.
            this.holder.total_net_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.netWt_for_one.doubleValue() * ((double) i)), SingletonClass.getinstance().settings.get("nwt_decimal_count")));
        }
    }
}

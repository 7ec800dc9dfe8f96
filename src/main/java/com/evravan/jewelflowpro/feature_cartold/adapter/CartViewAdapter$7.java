package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

/**
 * Plus button for the net-weight layout.
 */
class CartViewAdapter$7 implements View.OnClickListener {
   final CartViewAdapter adapter;
   final CartViewAdapter.ViewHolder holder;

    CartViewAdapter$7(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
       this.adapter = adapter;
       this.holder = viewHolder;
    }

    public void onClick(View view) {
        // An empty field counts as 1, so the first press gives 2.
        int i = (!this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1) + 1;
        this.holder.etQuantity.setText(i + "");
        // Keeps the cursor at the end after the text is replaced.
        this.holder.etQuantity.setSelection((i + "").length());
        // The total view can be null. The quantity still rises without it.
        if (this.holder.total_net_weight_holder != null) {
            this.holder.total_net_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.netWt_for_one.doubleValue() * ((double) i)), SingletonClass.getinstance().settings.get("nwt_decimal_count")));
        }
    }
}

package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

/**
 * Plus button for the gross-weight layout. It raises the row quantity by one.
 */
class CartViewAdapter$5 implements View.OnClickListener {
   final CartViewAdapter adapter;
   final CartViewAdapter.ViewHolder holder;

    CartViewAdapter$5(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
       this.adapter = adapter;
       this.holder = viewHolder;
    }

    public void onClick(View view) {
        // An empty field is read as 1, so the first press shows 2. This handler has no upper
        // bound.
        int i = (!this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1) + 1;
        this.holder.etQuantity.setText(i + "");
        // Same per-piece product as the minus button, e.g. 1.2 × 2 = 2.4.
        this.holder.total_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.gw_for_one.doubleValue() * ((double) i)), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
    }
}

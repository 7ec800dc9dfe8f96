package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import com.evravan.jewelflowpro.utils.JfNumberFormatter;
import com.evravan.jewelflowpro.utils.SingletonClass;

/**
 * Minus button for the gross-weight layout. It lowers the row quantity by one and recomputes the
 * row's total gross weight.
 */
class CartViewAdapter$4 implements View.OnClickListener {
    final CartViewAdapter adapter;
    final CartViewAdapter.ViewHolder holder;

    CartViewAdapter$4(CartViewAdapter adapter, CartViewAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    public void onClick(View view) {
        // An empty quantity field is read as 1.
        int i = !this.holder.etQuantity.getText().toString().isEmpty() ? Integer.parseInt(this.holder.etQuantity.getText().toString()) : 1;
        // Quantity never drops below 1
        if (i >= 2) {
            i--;
        }
        this.holder.etQuantity.setText(i + "");
        // Row weight is the per-piece weight times the quantity, e.g. 2.5 × 3 = 7.5, formatted
        // with gwt_decimal_count.
        this.holder.total_weight_holder.setText(JfNumberFormatter.decimalFormat(String.valueOf(this.holder.gw_for_one.doubleValue() * ((double) i)), SingletonClass.getinstance().settings.get("gwt_decimal_count")));
    }
}

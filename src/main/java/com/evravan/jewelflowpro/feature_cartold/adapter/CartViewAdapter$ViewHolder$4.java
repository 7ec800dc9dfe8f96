package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Asks the adapter to update this row's cart entry.
 */
class CartViewAdapter$ViewHolder$4 implements View.OnClickListener {
   final CartViewAdapter adapter;
   final ArrayList cartList;
    final CartViewAdapter.ViewHolder viewHolder;

    CartViewAdapter$ViewHolder$4(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
        this.viewHolder = viewHolder;
       this.adapter = adapter;
       this.cartList = arrayList;
    }

    public void onClick(View view) {
        if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        // The stone prices are sent as an empty JSON array, whose string form is "[]".
        JSONArray stonePriceArray = new JSONArray();
        this.adapter.updateCart(this.viewHolder.getBindingAdapterPosition(), stonePriceArray.toString());
    }
}

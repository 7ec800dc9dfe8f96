package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.Cart;

import java.util.ArrayList;

/**
 * Opens the diamond picker for the item this holder currently shows.
 */
class CartViewAdapter$ViewHolder$2 implements View.OnClickListener {
   final CartViewAdapter adapter;
   final ArrayList cartList;
    final CartViewAdapter.ViewHolder viewHolder;

    CartViewAdapter$ViewHolder$2(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
        this.viewHolder = viewHolder;
       this.adapter = adapter;
       this.cartList = arrayList;
    }

    public void onClick(View view) {
        // The position is read at click time, not at bind time. Nothing opens when diamondArr is
        // null or has no entries.
        if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).diamondArr != null && ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).diamondArr.size() > 0) {
            CartViewAdapter.ViewHolder viewHolder = this.viewHolder;
            // Passes the options, the current selectedDiamond and tvSelectedDiamond, the label
            // tied to this choice.
            viewHolder.showBottomSheetDialog("selectedDiamond", ((Cart) this.cartList.get(viewHolder.getBindingAdapterPosition())).diamondArr, ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).selectedDiamond, this.viewHolder.tvSelectedDiamond);
        }
    }
}

package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.Cart;

import java.util.ArrayList;

/**
 * Opens the karat picker for the item this holder currently shows.
 */
class CartViewAdapter$ViewHolder$3 implements View.OnClickListener {
   final CartViewAdapter adapter;
   final ArrayList cartList;
    final CartViewAdapter.ViewHolder viewHolder;

    CartViewAdapter$ViewHolder$3(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
        this.viewHolder = viewHolder;
       this.adapter = adapter;
       this.cartList = arrayList;
    }

    public void onClick(View view) {
        // The position is read when clicked, so recycled rows use their current item. Nothing
        // opens when karatArr is null or empty.
        if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).karatArr != null && ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).karatArr.size() > 0) {
            CartViewAdapter.ViewHolder viewHolder = this.viewHolder;
            // Passes the options, the current selectedKarat and tvSelectedKarat, the label tied to
            // this choice.
            viewHolder.showBottomSheetDialog("selectedKarat", ((Cart) this.cartList.get(viewHolder.getBindingAdapterPosition())).karatArr, ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).selectedKarat, this.viewHolder.tvSelectedKarat);
        }
    }
}

package com.evravan.jewelflowpro.feature_cartold.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.Cart;

import java.util.ArrayList;

/**
 * Opens the size picker for the item this holder currently shows.
 */
class CartViewAdapter$ViewHolder$1 implements View.OnClickListener {
   final CartViewAdapter adapter;
   final ArrayList cartList;
    final CartViewAdapter.ViewHolder viewHolder;

    CartViewAdapter$ViewHolder$1(CartViewAdapter.ViewHolder viewHolder, CartViewAdapter adapter, ArrayList arrayList) {
        this.viewHolder = viewHolder;
       this.adapter = adapter;
       this.cartList = arrayList;
    }

    public void onClick(View view) {
        // The position is read at click time, so a row that has moved opens its own item's sizes.
        // No sheet opens for a null or empty size list.
        if (this.viewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).sizeArr != null && ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).sizeArr.size() > 0) {
            CartViewAdapter.ViewHolder viewHolder = this.viewHolder;
            // Passes the options, the current selectedSize and tvSelectedSize, the label tied to
            // this choice.
            viewHolder.showBottomSheetDialog("selectedSize", ((Cart) this.cartList.get(viewHolder.getBindingAdapterPosition())).sizeArr, ((Cart) this.cartList.get(this.viewHolder.getBindingAdapterPosition())).selectedSize, this.viewHolder.tvSelectedSize);
        }
    }
}

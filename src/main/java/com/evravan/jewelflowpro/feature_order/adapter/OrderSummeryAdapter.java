/*
 * Binds a list of OrderSummeryHelper rows to order_summery_item views, one row per entry, filling
 * the title, pieces, gross weight, net weight and stone weight texts from the helper's getters.
 */
package com.evravan.jewelflowpro.feature_order.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderSummeryHelper;

import java.util.ArrayList;

/**
 * Review-order totals, one row per master (designs, inventory): pieces and weights.
 */
public class OrderSummeryAdapter extends RecyclerView.Adapter<OrderSummeryAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so the owner's changes appear once it notifies the adapter.
     */
    private final ArrayList<OrderSummeryHelper> summeryList;

    public OrderSummeryAdapter(ArrayList<OrderSummeryHelper> summeryList) {
        this.summeryList = summeryList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_summery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderSummeryHelper summery = summeryList.get(position);
        holder.tvTitle.setText(summery.getTitle());
        holder.tvPcs.setText(summery.getPcs());
        holder.tvGrossWt.setText(summery.getGrossWt());
        holder.tvNetWt.setText(summery.getNetWt());
        holder.tvStoneWt.setText(summery.getStoneWt());
    }

    @Override
    public int getItemCount() {
        return summeryList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding a recycled row needs no further findViewById
         * calls.
         */
        TextView tvTitle, tvPcs, tvGrossWt, tvNetWt, tvStoneWt;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_summery_title);
            tvPcs = itemView.findViewById(R.id.tv_summery_pcs);
            tvGrossWt = itemView.findViewById(R.id.tv_summery_gross_wt);
            tvNetWt = itemView.findViewById(R.id.tv_summery_net_wt);
            tvStoneWt = itemView.findViewById(R.id.tv_summery_stone_wt);
        }
    }
}

/*
 * Renders one card per OrderHelper, showing the voucher number, client, date, an optional session
 * name and any extra label/value rows. Each card's holder is its own click listener. A tap stores
 * the order in SingletonClass.selectedOrder and opens one of two detail activities, chosen by the
 * cart_style setting. The adapter and every holder share one list by reference, so they always
 * read the same entries.
 */
package com.evravan.jewelflowpro.feature_order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderHelper;
import com.evravan.jewelflowpro.feature_order.OrderDetailStyle1Activity;
import com.evravan.jewelflowpro.feature_order.OrderDetailedActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.ViewHolder> {
    /**
     * Stored by reference, not copied. Any change to it must be followed by a notify call, or
     * clicks may resolve to a different order than the one shown.
     */
    private final ArrayList<OrderHelper> orderList;
    Context context;

    public MyOrdersAdapter(Context context, ArrayList<OrderHelper> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getItemCount() {
        Log.e("Check", "total--adapter" + orderList.size());
        return orderList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemcard_orders_main, parent, false);
        // The whole item view gets the holder as its listener, so a tap anywhere on the card opens
        // the order.
        ViewHolder viewHolder = new ViewHolder(v, orderList);
        v.setOnClickListener(viewHolder);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        OrderHelper order = orderList.get(position);
        holder.orderNumber.setText(context.getString(R.string.orderno_label) + order.voucher_no);
        holder.contactName.setVisibility(View.VISIBLE);

        holder.contactName.setText(context.getString(R.string.client_label) + order.client_name);
        holder.date.setText("Date : " + order.order_date);
        // session_name must not be null. Visibility is set on both branches because a recycled
        // holder keeps the visibility from its previous order.
        if (!order.session_name.isEmpty()) {
            holder.session_name.setVisibility(View.VISIBLE);
            holder.session_name.setText(context.getString(R.string.sessionname_label) + order.session_name);
        } else {
            holder.session_name.setVisibility(View.GONE);
        }
        // Holders are reused, so the dynamic rows from the previously bound order must be removed
        // before new ones are added.
        holder.llLabelValues.removeAllViews();

        // One "label : value" row per extra order attribute
        for (int i = 0; i < order.labels.size(); i++) {
            TextView tv = new TextView(context);

            String label = order.labels.get(i) + " : " + order.values.get(i);
            tv.setText(label);
            tv.setTextSize(14);
            tv.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            holder.llLabelValues.addView(tv);
        }

    }

    /**
     * An inner (non-static) class, so it can use the adapter's context to start activities.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView orderNumber, contactName, session_name, date, retailer;
        protected CardView card;
        protected LinearLayout llLabelValues;
        protected LinearLayout main_layout;
        protected TextView distributor;
        private ArrayList<OrderHelper> orderList;

        public ViewHolder(View itemView, ArrayList<OrderHelper> orderList) {

            super(itemView);
            this.orderList = orderList;
            orderNumber = itemView.findViewById(R.id.order_no);
            contactName = itemView.findViewById(R.id.order_name);
            session_name = itemView.findViewById(R.id.session_name);
            llLabelValues = itemView.findViewById(R.id.llLabelValues);
            main_layout = itemView.findViewById(R.id.main_layout);

            date = itemView.findViewById(R.id.order_date);
            card = itemView.findViewById(R.id.item_card);
            // Colors are applied once when the holder is created rather than on every bind.
            main_layout.setBackgroundColor(JfColors.get("all_order_cell_bg_color"));

            orderNumber.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            contactName.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            date.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            session_name.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
        }

        @Override
        public void onClick(View view) {

            // NO_POSITION occurs while the item is being removed or awaiting layout. The tap is
            // then ignored, so the list is not indexed with -1.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            SingletonClass.getinstance().selectedOrder = orderList.get(getBindingAdapterPosition());
            // settings must contain "cart_style". A value of "1", in any case, opens
            // OrderDetailStyle1Activity, and any other value opens OrderDetailedActivity. Both
            // receive the same four extras.
            if (SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")) {
                String id = orderList.get(getBindingAdapterPosition()).id;
                Intent intent = new Intent(context, OrderDetailStyle1Activity.class);
                intent.putExtra("order_id", id);
                intent.putExtra("voucher_no", orderList.get(getBindingAdapterPosition()).voucher_no);

                intent.putExtra("voucher_type", orderList.get(getBindingAdapterPosition()).voucher_type);
                intent.putExtra("can_cancel_order", orderList.get(getBindingAdapterPosition()).can_cancel_order);
                context.startActivity(intent);
            } else {


                String id = orderList.get(getBindingAdapterPosition()).id;
                Intent intent = new Intent(context, OrderDetailedActivity.class);
                intent.putExtra("order_id", id);
                intent.putExtra("voucher_no", orderList.get(getBindingAdapterPosition()).voucher_no);

                intent.putExtra("voucher_type", orderList.get(getBindingAdapterPosition()).voucher_type);
                intent.putExtra("can_cancel_order", orderList.get(getBindingAdapterPosition()).can_cancel_order);
                context.startActivity(intent);
            }

        }
    }
}

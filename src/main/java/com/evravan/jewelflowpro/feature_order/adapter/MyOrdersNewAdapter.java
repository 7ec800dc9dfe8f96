/*
 * Fills a RecyclerView with order cards. Each card shows the order's number, client, date and
 * status, plus optional session, CRI number, distributor and retailer lines, and two blocks built
 * in code at bind time. One block lists the finalize key/value pairs flagged for the all-orders
 * list. The other lays the order's parallel labels and values lists out two cells per row. The
 * adapter and every ViewHolder share one order list, so a tap reads the order at the holder's
 * current binding position, stores it in the singleton's selectedOrder and opens one of two detail
 * activities chosen by the cart_style setting.
 */
package com.evravan.jewelflowpro.feature_order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderHelper;
import com.evravan.jewelflowpro.feature_order.OrderDetailStyle1Activity;
import com.evravan.jewelflowpro.feature_order.OrderDetailedActivity;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

public class MyOrdersNewAdapter extends RecyclerView.Adapter<MyOrdersNewAdapter.ViewHolder> {
    /**
     * Held by reference and passed to each ViewHolder, so any change the caller makes to this list
     * must be followed by the usual notify calls for binding and clicks to stay in step.
     */
    private final ArrayList<OrderHelper> orderList;
    /**
     * Used for string resources and for building views during binding, and by the inner ViewHolder
     * to start the detail activities.
     */
    Context context;



    public MyOrdersNewAdapter(Context context, ArrayList<OrderHelper> orders) {
        this.context = context;
        this.orderList = orders;

    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public MyOrdersNewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the XML root's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemcard_orders_mainnew, parent, false);
        MyOrdersNewAdapter.ViewHolder vh = new MyOrdersNewAdapter.ViewHolder(v, orderList);
        // The whole card is the click target and the holder is its own listener, so one listener
        // exists per holder rather than one per bind.
        v.setOnClickListener(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(MyOrdersNewAdapter.ViewHolder vh, int position) {
        OrderHelper order = orderList.get(position);
        // Labels come from resources and are concatenated directly, so any separator between label
        // and value must be inside the resource string.
        vh.orderNumber.setText(context.getString(R.string.orderno_label) + order.voucher_no);
        vh.contactName.setVisibility(View.VISIBLE);
        vh.contactName.setText(context.getString(R.string.client_label) + order.client_name);
        // Reformats order_date from the yyyy-MM-d hh:mm:ss pattern into a dd-MMM-yyyy display
        // form.
        vh.date.setText(DateUtil.getFormattedDate("yyyy-MM-d hh:mm:ss", "dd-MMM-yyyy", order.order_date));

        // Each optional line sets visibility in both branches because holders are recycled; a line
        // left VISIBLE by an earlier order would otherwise keep that order's text. These strings
        // are read with isEmpty, so they must be non-null, and an empty one hides its line.
        if (!order.session_name.isEmpty()) {
            vh.session_name.setVisibility(View.VISIBLE);
            vh.session_name.setText(context.getString(R.string.sessionname_label) + order.session_name);
        } else {
            vh.session_name.setVisibility(View.GONE);
        }
        if (!order.cri_number.isEmpty()) {
            vh.crinum_text.setVisibility(View.VISIBLE);
            vh.crinum_text.setText(context.getString(R.string.crino_label) + order.cri_number);
        } else {
            vh.crinum_text.setVisibility(View.GONE);
        }
        // equalsIgnoreCase("") is only an emptiness test here, with the same effect as isEmpty
        // above.
        if (!order.distributor.equalsIgnoreCase("")) {
            vh.distributor.setVisibility(View.VISIBLE);
            vh.distributor.setText(context.getString(R.string.distributor_label) + order.distributor);

        }else{
            vh.distributor.setVisibility(View.GONE);
        }
        if (!order.retailer.equalsIgnoreCase("")) {
            vh.retailer.setVisibility(View.VISIBLE);
            vh.retailer.setText(context.getString(R.string.retailer_label) + order.retailer);
        }else{

            vh.retailer.setVisibility(View.GONE);
        }

        vh.status_text.setText(order.status_name);

        // Clears the views built for the order this holder showed before; without it, recycled
        // cards would pile up lines from several orders.
        vh.llLabelValuesfiliize.removeAllViews();

        if(!order.finalizeDataList.isEmpty()){
            for (int i = 0; i < order.finalizeDataList.size(); i++) {
                // An entry shows only when its visible_allorder_list flag is "1" (case ignored)
                // and its value is non-empty; each one becomes a bold black "key : value" line at
                // 14sp.
                if(order.finalizeDataList.get(i).visible_allorder_list.equalsIgnoreCase("1")&&!order.finalizeDataList.get(i).value.isEmpty()){
                    TextView text = new TextView(context);
                    text.setText(order.finalizeDataList.get(i).key+ " : "+ order.finalizeDataList.get(i).value);
                    text.setTextSize(14);
                    text.setTextColor(Color.BLACK);
                    text.setTypeface(text.getTypeface(), Typeface.BOLD);
                    vh.llLabelValuesfiliize.addView(text);
                }

            }
        }

        // Current row. It is set at every even index before any cell is added, and index 0 is
        // even, so it is never null at the addView below.
        LinearLayout lr = null;
        vh.llLabelValues.removeAllViews();
        for (int i = 0; i < order.labels.size(); i++) {
            // Even indexes start a new horizontal row and odd ones join the row above. With three
            // labels, index 0 opens row A, index 1 fills A's right cell, and index 2 opens row B.
            int pos = i % 2;

            if (pos == 0) {
                /* rowStart */
                lr  = new LinearLayout(context);
                lr.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                lr.setOrientation(LinearLayout.HORIZONTAL);
                // Each row gets a bottom hairline over the cell background; the row holding the
                // last label has this removed further down.
                lr.setBackground(DrawableUtil.init().createBottomBorderDrawable(context,
                        JfColors.get("all_order_cell_bg_color"),
                        JfColors.get("all_order_cell_hairline_color"),2));

                vh.llLabelValues.addView(lr);
            }

            LinearLayout li=new LinearLayout(context);
            li.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,1f));
            li.setPadding(0, ViewUtil.init().getPixelsInDP(context,5), 0,
                    ViewUtil.init().getPixelsInDP(context,5));
            li.setOrientation(LinearLayout.HORIZONTAL);
            li.setGravity(Gravity.CENTER_VERTICAL);
            li.removeAllViews();

            TextView label = new TextView(context);
            label.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            label.setText(order.labels.get(i));

            // Right-hand cells get 10dp of left padding so the text sits away from the divider;
            // left-hand cells start flush with the row.
            if (pos != 0) {
                label.setPadding(ViewUtil.init().getPixelsInDP(context,10),0,ViewUtil.init().getPixelsInDP(context,10)
                        ,ViewUtil.init().getPixelsInDP(context,10));
            } else {
                label.setPadding(0, 0, ViewUtil.init().getPixelsInDP(context,10),
                        ViewUtil.init().getPixelsInDP(context,10));
            }

            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setTextSize(16);
            label.setTextColor(JfColors.get("all_order_cell_subtitle_fg_color"));

            TextView value = new TextView(context);
            value.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // values is read at the same index as labels, so it needs at least as many entries or
            // this get throws.
            value.setText(order.values.get(i));
            value.setTextSize(16);
            value.setGravity(Gravity.CENTER_VERTICAL);
            value.setPadding(0, 0, ViewUtil.init().getPixelsInDP(context,20),
                    ViewUtil.init().getPixelsInDP(context,10));
            value.setTextColor(JfColors.get("all_order_cell_title_fg_color"));

            View v = new View(context);
            // A 2dp wide, full-height vertical hairline separating the two cells of a row.
            v.setLayoutParams(new LinearLayout.LayoutParams(ViewUtil.init().getPixelsInDP(context,2),
                    LinearLayout.LayoutParams.MATCH_PARENT));

            v.setBackgroundColor(JfColors.get("all_order_cell_hairline_color"));
            v.setPadding(ViewUtil.init().getPixelsInDP(context,10), ViewUtil.init().getPixelsInDP(context,10),
                    ViewUtil.init().getPixelsInDP(context,10), ViewUtil.init().getPixelsInDP(context,10));

            li.addView(label);
            li.addView(value);
            // divider only after the left cell of a row
            if (pos == 0) li.addView(v);

            lr.addView(li);

            // Runs once, for the last label; in the three-label example this is index 2, with pos
            // 0.
            if (i == order.labels.size() - 1) {

                // remove bottom border for the last row
                lr.setBackground(null);
                // A lone left cell gets a transparent filler of equal weight, so it keeps half the
                // row instead of spreading across all of it; its divider still shows at its right
                // edge.
                if (pos == 0) {
                    View empty = new View(context);
                    empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                    empty.setBackgroundColor(Color.TRANSPARENT);
                    empty.setPadding(10, 0, 10, 0);
                    lr.addView(empty); /* rowEnd */
                }

            }

        }

    }

    /**
     * A non-static inner class, so it uses the adapter's context field to start activities.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView orderNumber;
        protected TextView contactName;
        protected TextView crinum_text;
        protected TextView session_name;
        protected TextView status_text;
        protected LinearLayout llLabelValues,llLabelValuesfiliize;
        protected TextView date;
        protected CardView card;
        protected TextView retailer,distributor;

        private ArrayList<OrderHelper> orderList;

        /**
         * Finds the card's views once and applies the JfColors theme colors here because they do
         * not depend on the order; onBindViewHolder only changes text and visibility.
         */
        public ViewHolder(View itemView, ArrayList<OrderHelper> orders) {
            super(itemView);
            this.orderList = orders;
            orderNumber =  itemView.findViewById(R.id.order_no);
            contactName =  itemView.findViewById(R.id.order_name);
            crinum_text = itemView.findViewById(R.id.crinum_text);
            session_name = itemView.findViewById(R.id.session_name);
            status_text = itemView.findViewById(R.id.status_text);
            llLabelValues = itemView.findViewById(R.id.llLabelValues);
            llLabelValuesfiliize = itemView.findViewById(R.id.llLabelValuesfiliize);
            date =  itemView.findViewById(R.id.order_date);
            card = itemView.findViewById(R.id.item_card);
            retailer = itemView.findViewById(R.id.retailer);
            distributor = itemView.findViewById(R.id.distributor);
            retailer.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            distributor.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            card.setCardBackgroundColor(JfColors.get("all_order_cell_bg_color"));
            card.setBackgroundColor(JfColors.get("all_order_cell_bg_color"));
            orderNumber.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            contactName.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            date.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            session_name.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            status_text.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
            crinum_text.setTextColor(JfColors.get("all_order_cell_title_fg_color"));
        }

        @Override
        public void onClick(View view) {
            // The position is NO_POSITION while the item is being removed or a layout is pending;
            // returning avoids indexing the list with -1.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Set before the activity starts, so the detail screen can read the whole order from
            // the singleton as well as the extras.
            SingletonClass.getinstance().selectedOrder = orderList.get(getBindingAdapterPosition());
            // A cart_style of "1" (case ignored) opens OrderDetailStyle1Activity, and any other
            // value opens OrderDetailedActivity; both receive the same four extras. The setting
            // must be present, since equalsIgnoreCase is called on what get returns.
            if(SingletonClass.getinstance().settings.get("cart_style").equalsIgnoreCase("1")){
                String order_id = orderList.get(getBindingAdapterPosition()).id;
                Intent intent = new Intent(context, OrderDetailStyle1Activity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("voucher_no", orderList.get(getBindingAdapterPosition()).voucher_no);
                intent.putExtra("voucher_type", orderList.get(getBindingAdapterPosition()).voucher_type);
                intent.putExtra("can_cancel_order", orderList.get(getBindingAdapterPosition()).can_cancel_order);
                context.startActivity(intent);
            }  else{
                String order_id = orderList.get(getBindingAdapterPosition()).id;
                Intent intent = new Intent(context, OrderDetailedActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("voucher_no", orderList.get(getBindingAdapterPosition()).voucher_no);
                intent.putExtra("voucher_type", orderList.get(getBindingAdapterPosition()).voucher_type);
                intent.putExtra("can_cancel_order", orderList.get(getBindingAdapterPosition()).can_cancel_order);
                context.startActivity(intent);

            }

        }
    }
}

/*
 * Renders a list of order records as cards in a RecyclerView. Each card shows a thumbnail of the
 * first image, a count of further images, a one-line details summary, a coloured status badge, and
 * optional client, person, placer and karigar lines. The adapter keeps the caller's list by
 * reference, so that list's size and contents drive getItemCount and every bind. Each ViewHolder
 * looks up its views and sets fixed text colours once, when it is created. After that, bind()
 * rewrites the row from the order at the holder's current position, and taps on the thumbnail or
 * the details area reach the listener with that order.
 */
package com.evravan.jewelflowpro.feature_kam.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCustomOrderListItemClickListener;
import com.evravan.jewelflowpro.common.models.KamOrderDetail;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.DateUtil;
import com.evravan.jewelflowpro.utils.JfLogger;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

public class KamOrderAdapter extends RecyclerView.Adapter<KamOrderAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's later edits show up here once the adapter is
     * notified of them.
     */
    private ArrayList<KamOrderDetail> orderList;

    private Context ctx;

    /**
     * May be null; both click handlers check it before calling.
     */
    private OnCustomOrderListItemClickListener listener;

    public KamOrderAdapter(Context ctx, ArrayList<KamOrderDetail> orderList, OnCustomOrderListItemClickListener listener) {
        this.listener = listener;
        this.orderList = orderList;
        this.ctx = ctx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Passing the parent lets the root's layout params apply, and false leaves attaching the
        // view to the RecyclerView itself.
        View orderListItem = inflater.inflate(R.layout.custom_order_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(orderListItem);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // bind() reads its position from the holder, not from the position argument; during
        // binding the two match.
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holders are recycled, so bind() must set the text and visibility of each reused view in
         * both branches, or a previous order's values stay on screen.
         */
        TextView order_no, tvStatus, tvDate, tvCompanyName, tvPersonName, tvplaceby, tvDeliveryDate, tv_ref_no, tv_image_count, tv_details,
                tvkarigarDate, tvkarigar, tvcompletedDate;
        ImageView iv_order_images;
        LinearLayout llDetails, ll_ref_no, layout;
        RelativeLayout img_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvStatus = itemView.findViewById(R.id.tvStatus);
            this.tvCompanyName = itemView.findViewById(R.id.tv_compmayname);
            this.tvPersonName = itemView.findViewById(R.id.tvPersonName);
            this.tvplaceby = itemView.findViewById(R.id.tvplaceby);
            this.tv_image_count = itemView.findViewById(R.id.tv_image_count);
            this.iv_order_images = itemView.findViewById(R.id.iv_order_images);
            this.tvkarigar = itemView.findViewById(R.id.tvkarigar);
            this.tvkarigarDate = itemView.findViewById(R.id.tvkarigarDate);
            this.ll_ref_no = itemView.findViewById(R.id.ll_ref_no);
            this.tv_ref_no = itemView.findViewById(R.id.tv_ref_no);
            this.tvDeliveryDate = itemView.findViewById(R.id.tvDeliveryDate);
            this.img_layout = itemView.findViewById(R.id.img_layout);
            this.layout = itemView.findViewById(R.id.layout);

            iv_order_images.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns NO_POSITION while the holder is unbound or its item is being
                    // removed; the guard keeps orderList.get from being called with -1.
                    int pos = getBindingAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onCustomOrderListItemPhotoClicked(orderList.get(pos));
                    }
                }
            });

            llDetails = itemView.findViewById(R.id.llDetails);
            llDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getBindingAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.onCustomOrderListItemClicked(orderList.get(pos));
                    }
                }
            });

            this.order_no = itemView.findViewById(R.id.order_no);
            this.tvDate = itemView.findViewById(R.id.tvDate);
            this.tv_details = itemView.findViewById(R.id.tv_details);
            this.tvcompletedDate = itemView.findViewById(R.id.tvcompletedDate);

            // Applied once per holder. tv_image_count's text colour is overwritten on every bind,
            // so this value only matters before the first bind.
            tv_image_count.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            tv_details.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            order_no.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            tvStatus.setTextColor(JfColors.get("btn_primary_foreground_color"));
            tvDate.setTextColor(JfColors.get("kam_cell_subtitle_fg_color"));
            tvDeliveryDate.setTextColor(JfColors.get("kam_cell_subtitle_fg_color"));
            tvCompanyName.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            tvPersonName.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            tvplaceby.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            tvcompletedDate.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            tvkarigar.setTextColor(JfColors.get("kam_cell_title_fg_color"));
            tvkarigarDate.setTextColor(JfColors.get("kam_cell_title_fg_color"));
        }

        void bind() {
            KamOrderDetail order = orderList.get(getBindingAdapterPosition());

            layout.setBackgroundColor(JfColors.get("kam_cell_bg_color"));
            img_layout.setBackgroundColor(JfColors.get("kam_cell_bg_color"));

            // Only the first image is loaded. Its name is appended to the upload path with no
            // separator added, so any separator must already end that path.
            if (order.images.size() > 0) {

                String bucket = SingletonClass.getinstance().BUCKET_NAME;
                String uploadedImagePath = Common.init().getKamImagePath();
                String imageName = order.images.get(0);
                String imagePath = uploadedImagePath + imageName;

                JfLogger.logD("UPLOADED_IMAGES", imagePath);

                GlideApp
                        .with(ctx)
                        .load(imagePath)
                        .apply(new RequestOptions().placeholder(R.drawable.default_img).error(R.drawable.default_img))
                        .into(iv_order_images);
            } else {
                // Clearing cancels any Glide request still pending for this recycled view;
                // otherwise a late load for an earlier order could replace the default image.
                GlideApp.with(ctx).clear(iv_order_images);
                iv_order_images.setImageResource(R.drawable.default_img);
            }

            // With 3 images, extraCount is 2 and the badge reads "+2". With 1 or 0 images it is 0
            // or -1, and the badge is hidden.
            int extraCount = order.images.size() - 1;
            if (extraCount > 0) {
                this.tv_image_count.setText("+"+extraCount);
                this.tv_image_count.setVisibility(View.VISIBLE);
            } else {
                this.tv_image_count.setVisibility(View.GONE);
            }

            // The badge is drawn inverted: its text uses the cell background colour, and SRC_IN
            // tints the layout-supplied background shape with the title colour. This needs the
            // view to have a background.
            tv_image_count.setTextColor(JfColors.get("kam_cell_bg_color"));
            tv_image_count.getBackground().setColorFilter(JfColors.get("kam_cell_title_fg_color"), PorterDuff.Mode.SRC_IN);

            this.order_no.setText(ctx.getString(R.string.ORDER_NO) +" "+order.getOrder_no());
            // Order dates arrive as day-month-year in digits and are shown with a three-letter
            // month name, with the same conversion used for the other dates below.
            String dt = DateUtil.getFormattedDate("dd-MM-yyyy", "dd-MMM-yyyy",
                    order.getOrder_date());
            this.tvDate.setText(ctx.getString(R.string.date_label) +" "+dt);
            // The reference-number row is always hidden.
            this.ll_ref_no.setVisibility(View.GONE);
            String info = "";

            // Example: quantity 2, unit pcs, a non-range weight of 10, category Ring and one field
            // Size with value 12 build "Quantity: 2 pcs | Weight: 10 Gms | Category: Ring | Size :
            // 12".
            info += "Quantity: "+order.getQuantity()+" "+order.getUnit_of_measurement();

            // Only the value "range", in any case, shows both weights as "from to to"; any other
            // value shows the from weight alone.
            String kam_weight_field_type = SingletonClass.getinstance().settings.get("kam_weight_field_type");
            if (kam_weight_field_type.equalsIgnoreCase("range")) {
                info += " | Weight: "+order.getFrom_wt()+" to "+order.getTo_wt()+" Gms"+" | ";
            } else {
                info += " | Weight: "+order.getFrom_wt()+" Gms"+" | ";
            }

            if (order.getCat_name() != null && !order.getCat_name().isEmpty()) {
                info += "Category: "+order.getCat_name()+" | ";
            }

            // Fields with empty values are skipped. A field gets a " | " prefix only when info
            // does not already end with one, so separators never double.
            for (int i=0; i<order.selectedValuesList.size(); i++) {
                KamOrderDetail.selectedValues selectedValues = order.selectedValuesList.get(i);
                if (!selectedValues.getField_value().isEmpty()) {
                    if (!info.endsWith(" | ")) {
                        info += " | "+selectedValues.getField_name()+" : "+selectedValues.getField_value();
                    } else {
                        info += selectedValues.getField_name()+" : "+selectedValues.getField_value();
                    }
                }
            }

            // Removes a trailing three-character " | ". This happens, for example, when no extra
            // field has a value and the text would otherwise end after the weight or category.
            if (info.endsWith(" | ")) {
                info = info.substring(0, info.length() - 3);
            }
            this.tv_details.setText(info);

            // A user whose type matches the karigar role id from settings, ignoring case, sees the
            // karigar status; everyone else sees the order status.
            if (SingletonClass.getinstance().userType.equalsIgnoreCase(SingletonClass.getinstance().settings.get("user_role_id_for_karigar"))) {
                tvStatus.setText(order.getKarigar_status_name());
            } else {
                tvStatus.setText(order.getOrder_status_name());
            }
            // A new drawable is made on each bind so rows never share a badge colour. The corner
            // radius is given in pixels, not dp.
            GradientDrawable statusDrawable = new GradientDrawable();
            statusDrawable.setShape(GradientDrawable.RECTANGLE);
            statusDrawable.setCornerRadius(8);
            statusDrawable.setColor(JfColors.getColorFromRgbStr(order.getStatusBgColor()));
            tvStatus.setBackground(statusDrawable);

            // An empty completion date hides the line, because its text is only set when a date is
            // present.
            if (!order.getKarigar_completion_date().equalsIgnoreCase("")) {
                this.tvcompletedDate.setVisibility(View.VISIBLE);
                String completionDate = DateUtil.getFormattedDate("dd-MM-yyyy", "dd-MMM-yyyy",
                        order.getKarigar_completion_date());
                this.tvcompletedDate.setText("Karigar Completion Date: " + completionDate);
            } else {
                this.tvcompletedDate.setVisibility(View.GONE);
            }

            // Company name, user name and placer are compared with "" without a null check, so
            // they must be non-null here, unlike karigar name and due date.
            if (!order.getCompany_name().equalsIgnoreCase("")) {
                tvCompanyName.setVisibility(View.VISIBLE);
                tvCompanyName.setText("Client Name: " + order.getCompany_name());
            } else {
                tvCompanyName.setVisibility(View.GONE);
            }

            if (!order.getUser_name().equalsIgnoreCase("")) {
                tvPersonName.setVisibility(View.VISIBLE);
                tvPersonName.setText("Person Name: " + order.getUser_name());
            } else {
                tvPersonName.setVisibility(View.GONE);
            }

            if (!order.getPlace_by_whom().equalsIgnoreCase("")) {
                tvplaceby.setVisibility(View.VISIBLE);
                tvplaceby.setText("Placed by: " + order.getPlace_by_whom());
            } else {
                tvplaceby.setVisibility(View.GONE);
            }

            // The karigar line stays visible only when both the name and the due date are present;
            // a name without a due date hides both lines.
            if (order.getKarigarName() != null && !order.getKarigarName().isEmpty()) {
                this.tvkarigar.setVisibility(View.VISIBLE);
                this.tvkarigar.setText("Karigar: "+order.getKarigarName());

                if (order.getKarigar_due_date() != null && !order.getKarigar_due_date().isEmpty()) {
                    this.tvkarigarDate.setVisibility(View.VISIBLE);
                    String karigarDueDate = DateUtil.getFormattedDate("dd-MM-yyyy", "dd-MMM-yyyy",
                            order.getKarigar_due_date());
                    this.tvkarigarDate.setText("Karigar Due Date: "+karigarDueDate);
                } else {
                    this.tvkarigarDate.setVisibility(View.GONE);
                    this.tvkarigar.setVisibility(View.GONE);
                }

            } else {
                this.tvkarigar.setVisibility(View.GONE);
                this.tvkarigarDate.setVisibility(View.GONE);
            }
        }
    }
}

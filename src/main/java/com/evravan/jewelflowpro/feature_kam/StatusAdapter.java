/*
 * Adapter that shows StatusData items as tiles, each with a title and a count badge, reading
 * straight from the caller's list. Selection lives in the StatusData objects. A tap marks only the
 * tapped item selected, and a selected title is drawn bold in the highlight colour. The adapter
 * calls no notify method after a tap; the listener gets both positions so the caller can refresh
 * them.
 */
package com.evravan.jewelflowpro.feature_kam;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Row of KAM order-status tabs, each with its order count in a badge of the status colours. A tap
 * moves the selection and reports the new and the previous position (NO_POSITION when none was
 * selected); the caller redraws both.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

    public interface StatusClickListener {
        /**
         * position is the tapped item's adapter position; oldPosition is the last index that was
         * selected before the tap, or NO_POSITION.
         */
        void itemClicked(int position, int oldPosition);
    }

    private final Activity activity;
    private final ArrayList<StatusData> statusList;
    private StatusClickListener listener;

    public StatusAdapter(Activity activity, ArrayList<StatusData> statusList) {
        this.activity = activity;
        // The list is kept by reference, so changes the caller makes to it show after a notify.
        this.statusList = statusList;
    }

    public void setStatusClickListener(StatusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The horizontal layout is only a fallback; a layout manager set earlier, such as
        // KamDashboardActivity's two-column grid, is kept.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kam_status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StatusData status = statusList.get(position);
        holder.tvStatusTitle.setText(status.getTitle());
        holder.tvStatusTitle.setTextColor(status.isSelected() ? JfColors.get("highlight_color") : JfColors.get("kam_cell_title_fg_color"));
        holder.tvStatusTitle.setTypeface(null, status.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
        holder.tvStatusCount.setText(status.getCount());
        // With no background colour the badge gets back the look captured when the holder was
        // made, because a recycled holder may still carry another status's colours.
        if (!status.getBgColor().isEmpty()) {
            holder.tvStatusCount.setBackground(new ColorDrawable(JfColors.getColorFromRgbStr(status.getBgColor())));
            holder.tvStatusCount.setTextColor(JfColors.getColorFromRgbStr(status.getFgColor()));
        } else {
            holder.tvStatusCount.setBackground(holder.defaultCountBg);
            holder.tvStatusCount.setTextColor(holder.defaultCountFg);
        }
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvStatusTitle, tvStatusCount;
        Drawable defaultCountBg;
        ColorStateList defaultCountFg;

        ViewHolder(View itemView) {
            super(itemView);
            tvStatusTitle = itemView.findViewById(R.id.tv_status_title);
            tvStatusCount = itemView.findViewById(R.id.tv_status_count);
            // Captured before any bind changes them, so later binds can restore the layout's own
            // badge look.
            defaultCountBg = tvStatusCount.getBackground();
            defaultCountFg = tvStatusCount.getTextColors();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is NO_POSITION if the item is gone; then no item matches, all are
                    // cleared, and -1 is reported.
                    int position = getBindingAdapterPosition();
                    int oldPosition = RecyclerView.NO_POSITION;
                    // One pass reads each old flag before overwriting it. For example, with item 1
                    // selected and item 3 tapped, oldPosition becomes 1 and only item 3 ends
                    // selected.
                    for (int i = 0; i < statusList.size(); i++) {
                        if (statusList.get(i).isSelected()) {
                            oldPosition = i;
                        }
                        statusList.get(i).setSelected(i == position);
                    }
                    if (listener != null) {
                        listener.itemClicked(position, oldPosition);
                    }
                }
            });
        }
    }
}

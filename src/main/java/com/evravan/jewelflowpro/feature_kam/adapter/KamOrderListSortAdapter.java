/*
 * Shows each sort option as a radio button and passes a tapped option to the listener. The check
 * on each row compares the option's value with the sort fixed at construction, so nothing in the
 * adapter moves the check when a row is tapped; it stays put until a new adapter is built with
 * another selected sort. The tint and text colours come from JfColors once per holder, not on each
 * bind.
 */
package com.evravan.jewelflowpro.feature_kam.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Sort options of the KAM order list; the option whose value is the current sort is checked.
 */
public class KamOrderListSortAdapter extends RecyclerView.Adapter<KamOrderListSortAdapter.ViewHolder> {

    public interface ItemListener {
        void onItemClick(SortSettings item);
    }

    private final ArrayList<SortSettings> mItems;
    private final String selectedSort;
    private final ItemListener mListener;

    public KamOrderListSortAdapter(ArrayList<SortSettings> items, String selectedSort, ItemListener listener) {
        this.mItems = items;
        this.selectedSort = selectedSort;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SortSettings item = mItems.get(position);
        // For example, label "Price" with type "High to Low" reads "Price (High to Low)"; a null
        // or empty type leaves just "Price".
        holder.rbValue.setText(item.type == null || item.type.isEmpty() ? item.label : item.label + " (" + item.type + ")");
        // Set on every bind, not only when true, so a recycled row that was checked gets cleared;
        // item.value must be non-null because equals is called on it.
        holder.rbValue.setChecked(item.value.equals(selectedSort));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbValue;

        ViewHolder(View itemView) {
            super(itemView);
            rbValue = itemView.findViewById(R.id.rbValue);
            rbValue.setButtonTintList(ColorStateList.valueOf(JfColors.get("highlight_color")));
            rbValue.setTextColor(JfColors.get("sort_fg_color"));
            rbValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is detached or waiting for a layout pass has no position, and
                    // then there is no item to report.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mListener.onItemClick(mItems.get(getBindingAdapterPosition()));
                }
            });
        }
    }
}

/*
 * Shows option strings as radio-button rows and tracks one selected index across every row. Each
 * bind checks only the row whose position equals that index. A tap stores the row's position,
 * rebinds every row, then gives the listener the text and index.
 */
package com.evravan.jewelflowpro.common.common_adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Single-choice list of plain option texts for the selection bottom sheets. The preselected row is
 * given by its text or by its index (-1 or an absent text: none).
 */
public class ItemOptionsAdapter extends RecyclerView.Adapter<ItemOptionsAdapter.ViewHolder> {

    private final ArrayList<String> mItems;
    private final ItemListener mListener;
    /**
     * Selected row's index, or -1 for none; an index at or beyond the list size also leaves every
     * row unchecked.
     */
    private int selectedIndex;

    public ItemOptionsAdapter(ArrayList<String> items, String selectedItem, ItemListener listener) {
        // indexOf gives -1 when selectedItem is not in the list, so no row starts checked; with
        // duplicate texts the first match is chosen.
        this(items, items.indexOf(selectedItem), listener);
    }

    public ItemOptionsAdapter(ArrayList<String> items, int selectedIndex, ItemListener listener) {
        this.mItems = items;
        this.selectedIndex = selectedIndex;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Checked state is set on every bind because a recycled holder still shows the previous
        // row's state.
        holder.rbValue.setChecked(position == selectedIndex);
        holder.rbValue.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface ItemListener {
        void onItemClick(String item, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbValue;

        ViewHolder(View itemView) {
            super(itemView);
            rbValue = itemView.findViewById(R.id.rbValue);
            // Colors are applied once when the holder is created, not on each bind.
            rbValue.setButtonTintList(ColorStateList.valueOf(JfColors.get("highlight_color")));
            rbValue.setTextColor(JfColors.get("sort_fg_color"));
            rbValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getBindingAdapterPosition();
                    // A row being removed or not yet laid out reports NO_POSITION; the tap is
                    // dropped then.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedIndex = position;
                    // A full rebind is used because the previously checked row can be at any
                    // position and must be redrawn unchecked.
                    notifyDataSetChanged();
                    mListener.onItemClick(mItems.get(position), position);
                }
            });
        }
    }
}

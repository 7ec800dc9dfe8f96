/*
 * Renders each FilterParams as a row and records the open row in selectedPosition. A tap moves
 * selectedPosition and redraws every row, so the old and new open rows swap colours and weight.
 * Then it passes the tapped view and its position to the listener. The dot follows each item's
 * isFiltered flag as read at bind time, so it changes only when that row is bound again.
 */
package com.evravan.jewelflowpro.feature_matrix.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnFilterItemClickListener;
import com.evravan.jewelflowpro.common.models.FilterParams;
import com.evravan.jewelflowpro.utils.DrawableUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The filter groups down the left of FilterActivity. The open group takes the colour of the value
 * panel, and a dot marks each group that holds a selection.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {
    private final Activity act;
    private final ArrayList<FilterParams> filterParams;
    private final OnFilterItemClickListener listener;
    /**
     * Starts at 0, so the first group is drawn open before any tap, although the listener is not
     * called for it.
     */
    private int selectedPosition = 0;

    public FilterListAdapter(Activity act, ArrayList<FilterParams> filterParams, HashMap<String, String> guideMsgMap, OnFilterItemClickListener listener) {
        this.act = act;
        this.filterParams = filterParams;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.filter_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FilterParams filter = filterParams.get(position);
        boolean open = position == selectedPosition;
        holder.itemView.setBackgroundColor(JfColors.get(open ? "filter_content_bg_color" : "filter_option_bg_color"));
        holder.name.setText(filter.filterName);
        holder.name.setTextColor(JfColors.get(open ? "highlight_color" : "filter_option_title_fg_color"));
        // The typeface is set on every bind, so a recycled row that was open loses its bold.
        holder.name.setTypeface(null, open ? Typeface.BOLD : Typeface.NORMAL);
        // INVISIBLE rather than GONE keeps the dot's space, so the names stay aligned whether or
        // not a group is filtered.
        holder.dot.setVisibility(filter.isFiltered ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return filterParams.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View dot;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_filter_name);
            dot = itemView.findViewById(R.id.filter_dot);
            // The dot's pill background is set once per holder, because its colour does not depend
            // on the bound item.
            dot.setBackground(DrawableUtil.init().createPillBgDrawable(act, JfColors.get("highlight_color"), JfColors.get("highlight_color")));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is detached or waiting for a layout pass has no position, and
                    // the tap is ignored then.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedPosition = getBindingAdapterPosition();
                    // A full refresh is used because two rows change at once: the one that was
                    // open and the one now open.
                    notifyDataSetChanged();
                    // The listener runs after the redraw is requested and gets the new position.
                    listener.onFilterItemClicked(v, selectedPosition);
                }
            });
        }
    }
}

/*
 * Shows each ViewStyleHelper's image and frames the one whose id equals selectedId with a
 * DrawableUtil border in highlightColor. The selected id is fixed at construction, so a tap does
 * not move the frame; it only passes the tapped style's id to the listener.
 */
package com.evravan.jewelflowpro.feature_matrix.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnViewStyleSelectListener;
import com.evravan.jewelflowpro.common.models.ViewStyleHelper;
import com.evravan.jewelflowpro.utils.DrawableUtil;

import java.util.ArrayList;

/**
 * The matrix view styles as pictures; the current one is framed in the highlight colour.
 */
public class viewStyleAdapter extends RecyclerView.Adapter<viewStyleAdapter.ViewHolder> {
    private final Activity act;
    private final String selectedId;
    private final int highlightColor;
    private final ArrayList<ViewStyleHelper> types;
    private final OnViewStyleSelectListener listener;

    public viewStyleAdapter(Activity act, String selectedId, int highlightColor, ArrayList<ViewStyleHelper> types, OnViewStyleSelectListener listener) {
        this.act = act;
        this.selectedId = selectedId;
        this.highlightColor = highlightColor;
        this.types = types;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.view_style_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewStyleHelper type = types.get(position);
        holder.image.setImageResource(type.getImage());
        // The others get a null background, so a recycled view that was framed loses its border;
        // getId() must be non-null because equals is called on it.
        holder.image.setBackground(type.getId().equals(selectedId) ? DrawableUtil.init().makeBorder2Dp(act, highlightColor, Color.TRANSPARENT) : null);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated root is cast directly, so the root of view_style_item must be an
            // ImageView.
            image = (ImageView) itemView;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is detached or waiting for a layout pass has no position, and
                    // the tap is ignored then.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The id is sent rather than the position, so the listener does not depend on
                    // the order of types.
                    listener.onViewStyleSelected(types.get(getBindingAdapterPosition()).getId());
                }
            });
        }
    }
}

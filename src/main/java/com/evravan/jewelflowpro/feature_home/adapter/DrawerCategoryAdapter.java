/*
 * Each holder sets its colours once, at creation, from JfColors, with the background chosen by
 * mode. Binding only sets the per-item name, count and arrow. A click reports just the adapter
 * position, so the listener must resolve the DrawerItem from its own copy of the list.
 */
package com.evravan.jewelflowpro.feature_home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnDrawerCategoryItemClickListener;
import com.evravan.jewelflowpro.common.models.DrawerItem;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Text rows of a category list (the side drawer, or a home-screen sub-category page when
 * mode is "home_screen"), inflated from the given layout. A row whose category goes on to
 * sub-categories shows an arrow; DrawerItem's flag is set when it has none. The product count
 * shows when asked for and the show_category_count setting is not "no".
 */
public class DrawerCategoryAdapter extends RecyclerView.Adapter<DrawerCategoryAdapter.ViewHolder> {

    private final int layoutId;
    private final ArrayList<DrawerItem> drawerList;
    /**
     * Compared with equalsIgnoreCase on every holder creation, so it must not be null.
     */
    private final String mode;
    private final boolean showCount;
    private final OnDrawerCategoryItemClickListener listener;

    public DrawerCategoryAdapter(int layoutId, ArrayList<DrawerItem> drawerList, String mode, boolean showCount, OnDrawerCategoryItemClickListener listener) {
        this.layoutId = layoutId;
        this.drawerList = drawerList;
        this.mode = mode;
        this.showCount = showCount;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The given layout must contain views with ids title, tv_count and ivArrow, which the
        // holder looks up and tints.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DrawerItem item = drawerList.get(position);
        holder.name.setText(item.getItemName());
        // All three must hold: the constructor flag, a non-empty count string and the setting. A
        // null setting value leaves the count shown, because equalsIgnoreCase(null) is false.
        boolean countShown = showCount && item.getCount() != null && !item.getCount().isEmpty()
                && !"no".equalsIgnoreCase(SingletonClass.getinstance().settings.get("show_category_count"));
        holder.count.setVisibility(countShown ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a recycled row never keeps a previous
        // item's count.
        holder.count.setText("(" + item.getCount() + ")");
        // The arrow shows only when isHasSubCat() is false.
        holder.arrow.setVisibility(item.isHasSubCat() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return drawerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, count;
        ImageView arrow;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.tv_count);
            arrow = itemView.findViewById(R.id.ivArrow);
            // Colours do not depend on the item, so setting them here rather than in
            // onBindViewHolder applies them once per recycled view.
            int fg = JfColors.get("menu_text_color");
            name.setTextColor(fg);
            count.setTextColor(fg);
            arrow.setColorFilter(fg);
            itemView.setBackgroundColor(JfColors.get(mode.equalsIgnoreCase("home_screen") ? "homescreen_menu_bg_color" : "menu_bg_color"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips a click on a row that is being removed or not yet laid out, whose
                    // position would not index drawerList.
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onDrawerCategoryItemClicked(getBindingAdapterPosition());
                }
            });
        }
    }
}

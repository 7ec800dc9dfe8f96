package com.evravan.jewelflowpro.utils.jfview.widget.autoscroll;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Items of the auto-scrolling stock ticker: one image (the item's drawable) each. The host
 * scrolls the list on a timer and calls load() to lengthen it when the end is reached.
 */
public abstract class ScrollCustomAdapter extends RecyclerView.Adapter<ScrollCustomAdapter.Holder> {

    private final Context context;
    private final List<StockListModel> list;

    public ScrollCustomAdapter(Context context, List<StockListModel> list, int type) {
        this.context = context;
        this.list = list;
    }

    public abstract void load();

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.image.setImageResource(list.get(position).getShareQuantity());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Builds fixed-width product cells from a shared list. The constructor sizes every cell from the
 * screen width and the image type. Binding loads the first design file through Glide and sets a
 * name. The click handler re-reads the list at the bound position and launches FullScreenActivity
 * with the product's identifiers.
 */
package com.evravan.jewelflowpro.feature_home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A horizontal strip of featured products (home screen) or recommended products (full-screen view,
 * from "fsv"). A tap opens the product full screen; a branding entry (the featured list's banner
 * put first in the strip) only shows its image.
 */
public class HotProductAdapter extends RecyclerView.Adapter<HotProductAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<Products> productList;
    private final String from;
    /**
     * Pixel width forced on every inflated cell; it is computed once, so cells keep it until a new
     * adapter is built.
     */
    private final int cellWidth;

    public HotProductAdapter(Activity activity, ArrayList<Products> productList, String imageType) {
        this(activity, productList, imageType, "home");
    }

    public HotProductAdapter(Activity activity, ArrayList<Products> productList, String imageType, String from) {
        this.activity = activity;
        this.productList = productList;
        this.from = from;
        // The image types the product grid shows one to a row get wider cells here too.
        boolean singleColumn = Arrays.asList("2", "6", "8", "9").contains(imageType);
        // On a 1080-pixel-wide screen this gives 1080 / 1.6 = 675 pixels for those types and 1080
        // / 2.6 ≈ 415 for the rest, which shows about one and a half or two and a half cells at
        // once.
        this.cellWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / (singleColumn ? 1.6f : 2.6f));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.hot_product_item, parent, false);
        // Overrides the layout's own width after inflation; passing parent to inflate is what
        // makes getLayoutParams non-null here.
        view.getLayoutParams().width = cellWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Products product = productList.get(position);
        // Only the first entry of a comma-separated design_files list is shown; with null
        // design_files the bare folder path is requested.
        String file = product.design_files == null ? "" : product.design_files.split(",")[0];
        // Branding entries load from the featured branding folder and products from the
        // small-image folder.
        String folder = product.isBrandingTypeProduct ? SingletonClass.getinstance().IMG_FEATURED_BRANDING_FOLDER : SingletonClass.getinstance().IMG_SMALL_FOLDER;
        Glide.with(activity).load(folder + file).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.image);
        holder.name.setVisibility(product.isBrandingTypeProduct ? View.GONE : View.VISIBLE);
        holder.name.setText(nameOf(product));
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Falls back to search_item_code when Product_name is null or empty; the same text labels the
     * cell and titles the full-screen view.
     */
    private static String nameOf(Products product) {
        return product.Product_name != null && !product.Product_name.isEmpty() ? product.Product_name : product.search_item_code;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_hot_product);
            name = itemView.findViewById(R.id.tv_hot_product_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Reads the list at tap time, so the product matches the cell's current
                    // position even after the list has shifted.
                    Products product = productList.get(getBindingAdapterPosition());
                    if (product.isBrandingTypeProduct) {
                        return;
                    }
                    Intent intent = new Intent(activity, FullScreenActivity.class);
                    intent.putExtra("title_text", nameOf(product));
                    // The mode extra is always "homescreen" whichever list this is; where the
                    // strip lives goes in the from extra, which is "home" for the short
                    // constructor.
                    intent.putExtra("mode", "homescreen");
                    intent.putExtra("product_id", product.designMasterId);
                    intent.putExtra("which_master", product.designType);
                    intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                    // Passes a one-item matrix with this product at index 0.
                    intent.putExtra("matrix_count", 1);
                    intent.putExtra("matrix_position", 0);
                    intent.putExtra("from", from);
                    activity.startActivity(intent);
                }
            });
        }
    }
}

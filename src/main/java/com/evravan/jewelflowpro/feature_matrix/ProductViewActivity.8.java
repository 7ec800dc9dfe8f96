package com.evravan.jewelflowpro.feature_matrix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.OrderStatus;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.ClearCacheDir;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ProductViewActivity extends AppCompatActivity {

    int cwOptionIndexPosition = 0;
    Uri uri = null;

    @Override
    public void onBackPressed() {

        // The filter flag is cleared whatever the settings say. The other resets below run after
        // super.onBackPressed(), which starts finishing this activity.
        SingletonClass.getinstance().hasFilterParams = false;


        super.onBackPressed();

        // Advanced-filter state is only reset when the "show_advance_filter" setting is "Yes". The
        // lists are null-checked because they may never have been created.
        if (SingletonClass.getinstance().settings.get("show_advance_filter").equalsIgnoreCase("Yes")) {

            if (SingletonClass.getinstance().advanceFilterParamList != null)
                SingletonClass.getinstance().advanceFilterParamList.clear();

            if (SingletonClass.getinstance().advanceFilterSendMap != null)
                SingletonClass.getinstance().advanceFilterSendMap.clear();

            SingletonClass.getinstance().selectedParamIndex = 0;
            SingletonClass.getinstance().selectedCatIndex = -1;
        }

        // Catalogue edit state is cleared only when leaving in a "remove" mode, so a later screen
        // does not start with stale selections.
        if (SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED && SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE.contains("remove")) {
            SingletonClass.getinstance().myCatalogueSelectedProductIds.clear();
            SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED = false;
            SingletonClass.getinstance().MY_CATALOGUE_MANAGE_PRODUCT_MODE = "";
        }
    }



    @Override
    protected void onDestroy() {
        // These action flags are reset on destroy so a later screen does not inherit them.
        SingletonClass.getinstance().isAddToCartAction = false;
        SingletonClass.getinstance().isAddToShortListAction = false;
        super.onDestroy();
    }

    /**
     * Page size comes from the "matrix_scroll_style_continuous_scroll_page_count" setting, so a
     * non-numeric value throws NumberFormatException. A count at or below the page size, zero
     * included, is one page. Otherwise it rounds up: 25 items at 10 per page gives ceil(2.5) = 3.
     */
    private int getTotalPages(int itemCount) {
        int pageSize = Integer.parseInt(SingletonClass.getinstance().settings.get("matrix_scroll_style_continuous_scroll_page_count"));
        if (itemCount <= pageSize) {
            return 1;
        }
        return (int) Math.ceil((float) itemCount / (float) pageSize);
    }

    static class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolder> {

        private ArrayList<OrderStatus> mItems;
        private View itemView;

        public OrderStatusAdapter(ArrayList<OrderStatus> Items) {
            mItems = Items;
        }

        @Override
        public OrderStatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custum_order_status_adapter, parent, false);
            return new OrderStatusAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OrderStatusAdapter.ViewHolder holder, int position) {

            holder.setData(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public OrderStatus item;
            public TextView tvOrderStatusName, tvOrderStatusCount;


            public ViewHolder(View itemView) {
                super(itemView);


                tvOrderStatusName = itemView.findViewById(R.id.tvOrderStatusName);
                tvOrderStatusCount = itemView.findViewById(R.id.tvOrderStatusCount);

            }

            public void setData(OrderStatus item) {
                this.item = item;
                tvOrderStatusName.setText(item.name);
                tvOrderStatusCount.setText(item.count);

                tvOrderStatusName.setTextColor(JfColors.get("sort_fg_color"));
                tvOrderStatusCount.setTextColor(JfColors.get("sort_fg_color"));



            }
        }
    }

    /**
     * This is an inner, non-static class so that it can read and write the activity field
     * cwOptionIndexPosition, which holds the single checked row.
     */
    class ItemStringAdapter extends RecyclerView.Adapter<ItemStringAdapter.ViewHolder> {

        private ArrayList<String> mItems;
        private View itemView;
        private Activity mContext;

        public ItemStringAdapter(Activity context, ArrayList<String> Items) {

            mContext = context;
            mItems = Items;
        }

        @Override
        public ItemStringAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter, parent, false);
            return new ItemStringAdapter.ViewHolder(itemView);
        }

        public void unhighlightCurrentRow(View view) {

            Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_checked);

            mDrawable.setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_ATOP);

            ImageView imICon = view.findViewById(R.id.ivCheck);
            imICon.setImageDrawable(mDrawable);

            imICon.setVisibility(View.GONE);
        }

        public void highlightCurrentRow(View view) {

            Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_checked);

            mDrawable.setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_ATOP);

            ImageView imIcon = view.findViewById(R.id.ivCheck);
            imIcon.setImageDrawable(mDrawable);

            imIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBindViewHolder(ItemStringAdapter.ViewHolder holder, int position) {
            holder.setData(this, mItems.get(position));
            holder.textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            // Only the row at cwOptionIndexPosition shows the check mark, so exactly one row is
            // marked after each bind.
            if (position == cwOptionIndexPosition) {
                holder.check.setVisibility(View.VISIBLE);
            } else {
                holder.check.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public String item;
            public TextView textView;
            public ImageView check;
            private ItemStringAdapter adapter;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                textView = itemView.findViewById(R.id.textView);
                check = itemView.findViewById(R.id.ivCheck);

                Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_checked);

                mDrawable.setColorFilter(JfColors.get("highlight_color"), PorterDuff.Mode.SRC_ATOP);

                check.setImageDrawable(mDrawable);
            }

            public void setData(ItemStringAdapter adapter, String item) {
                this.item = item;
                this.adapter = adapter;

                // Concatenating with an empty string means a null item shows as the text "null".
                textView.setText("" + item);
            }

            @Override
            public void onClick(View v) {
                // The chosen position is stored, then every row is rebound so the old check mark
                // is hidden.
                cwOptionIndexPosition = getBindingAdapterPosition();
                adapter.notifyDataSetChanged();
            }
        }
    }


    static class ItemSortAdapter extends RecyclerView.Adapter<ItemSortAdapter.ViewHolder> {

        private ArrayList<SortSettings> mItems;
        private View itemView;
        private ItemListener mListener;
        private int SelectedIndex;

        public ItemSortAdapter(ArrayList<SortSettings> Items, int selectedIndex, ItemListener Listener) {
            mItems = Items;
            mListener = Listener;
            SelectedIndex = selectedIndex;
        }

        public void setListener(ItemListener listener) {
            mListener = listener;
        }

        @Override
        public ItemSortAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_option_view, parent, false);
            return new ItemSortAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemSortAdapter.ViewHolder holder, int position) {

            // Radio state comes only from SelectedIndex at bind time, which keeps recycled rows
            // from showing a stale check.
            holder.rbValue.setChecked(position == SelectedIndex);

            holder.rbValue.setTextColor(JfColors.get("sort_fg_color"));

            holder.setData(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public interface ItemListener {
            void onItemClick(SortSettings item, int index, int sortId, String name);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public SortSettings item;
            public RadioButton rbValue;

            public ViewHolder(View itemView) {
                super(itemView);

                rbValue = itemView.findViewById(R.id.rbValue);

                rbValue.setButtonTintList(ColorStateList.valueOf(JfColors.get("highlight_color")));

                rbValue.setHighlightColor(JfColors.get("highlight_color"));

                rbValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection moves even when the listener is not called below.
                        SelectedIndex = getBindingAdapterPosition();
                        notifyDataSetChanged();

                        if (mListener != null) {
                            // The listener fires only for items with a non-empty value. item.sort
                            // must parse as an int or this throws NumberFormatException.
                            if (item.value != null && !item.value.isEmpty()) {
                                String sortType = item.value;
                                int sortid = Integer.parseInt(item.sort);
                                mListener.onItemClick(item, SelectedIndex, sortid, sortType);
                            }
                        }

                    }
                });
            }

            public void setData(SortSettings item) {
                this.item = item;

                // The type is appended title-cased unless "append_asc_desc_in_sort" is "no". For
                // example, label "Price" with type "asc" becomes "Price Asc". An empty or null
                // type shows the label alone.
                if (item.type != null && !item.type.equalsIgnoreCase("") && !SingletonClass.getinstance().settings.get("append_asc_desc_in_sort").equalsIgnoreCase("no"))
                    rbValue.setText(item.label + " " + Character.toTitleCase(item.type.charAt(0)) + item.type.substring(1));
                else
                    rbValue.setText(item.label);
            }
        }
    }


    class DownloadAndShareImage extends AsyncTask<ArrayList<String>, Void, ArrayList<Uri>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            JfLoader.getInstance().showLoader(ProductViewActivity.this);
        }

        @SafeVarargs
        @Override
        protected final ArrayList<Uri> doInBackground(ArrayList<String>... arratLists) {

            ArrayList<Uri> uriArray = new ArrayList<>();
            // File names start at 1000, and the counter moves only after a successful download, so
            // saved files stay consecutive (.item_1000.jpeg, .item_1001.jpeg, ...) even when some
            // URLs fail. Only the first list passed to execute is read.
            int iteration = 1000;
            for (int i = 0; i < arratLists[0].size(); i++) {
                Uri uri = shareItem(arratLists[0].get(i), "" + iteration);
                if (uri != null) {
                    uriArray.add(uri);
                    iteration++;
                }
            }

            return uriArray;
        }

        @Override
        protected void onPostExecute(ArrayList<Uri> uriArray) {

            JfLoader.getInstance().hideLoader(ProductViewActivity.this);


            // If no image could be saved, the external cache directory is cleared and a toast is
            // shown. Otherwise every saved file goes to one ACTION_SEND_MULTIPLE chooser.
            if (uriArray.size() > 0) {
                Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_STREAM, uriArray);
                startActivity(Intent.createChooser(share, "Share Image"));
            } else {
                ClearCacheDir.deleteAllDir(getExternalCacheDir(), false);
                JfToast.makeText(ProductViewActivity.this, getString(R.string.sorry_problem_getting_image), 1);
            }
        }

        /**
         * Returns null on any failure, and doInBackground skips nulls. An undecodable stream gives
         * a null bitmap, so compress throws and the catch also returns null. On success the URI is
         * stored in the activity field uri as well as returned.
         */
        Uri shareItem(String url, String sequence) {

            Bitmap bitmap;
            File cachePath;
            try {

                URL imgUrl = new URL(url);
                URLConnection conn = imgUrl.openConnection();
                InputStream inputStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);

                //Share
                cachePath = new File(getExternalCacheDir(), ".item_" + sequence + ".jpeg");
                FileOutputStream stream = new FileOutputStream(cachePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                stream.flush();
                stream.close();
                // The file is made world-readable before it is shared. If that call reports
                // failure, the file counts as not shared.
                boolean usbFlag = cachePath.setReadable(true, false);
                if (usbFlag) {
                    // The authority string must match a FileProvider declared in the manifest, or
                    // getUriForFile throws and the catch returns null.
                    uri = FileProvider.getUriForFile(ProductViewActivity.this, "com.evravan.jewelflowpro.rmprecious.provider", cachePath);
                    return uri;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

}

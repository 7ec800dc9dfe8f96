package com.evravan.jewelflowpro.feature_matrix;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfAlerts;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductViewActivity extends AppCompatActivity {
    private TextView tvAddToCart, tvAddToShortlist, tvMarkAsSold, tvDelete, tvAvl, tvshare_image, textViewPageNo;
    private LinearLayout llMultiSelect, lay_header, tv_multi, tv_share_images;
    LinearLayout ll_matrix_layout;
    LinearLayout tv_filter;
    LinearLayout tv_sort;
    Fragment fragment;
    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    int cwOptionIndexPosition = 0;
    private JfAlerts jfalert;
    ImageView textViewNext;

    private String featured_id = "", show_atc_matrix = "-1", sortPosition = "", catId = "", collection_id = "", searchkey = "", matrix_count = "", mode = "", cat_branding_image = "", catalogueid = "", image_type;
    private String orderId = "", whichMaster = "";
    private String qsItemCodeState = "";
    private String qsItemCode = "";
    private String qsPriceCode = "";
    private String qsWeightMin = "";
    private String qsWeightMax = "";

    private HashMap<String, String> searchDataMap = null, advanceFilterSendMap = null;
    int currPage = 0, totalPage = 0;
    private String pageNo = "0";

    /**
     * Shows the pending alert only if one has been assigned.
     */
    public void onActivityLoaded() {
        if (jfalert != null) {
            jfalert.show();
        }
    }

    public void loadMatrixFragment() {
        setTitle(matrix_count);
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            // currPage and totalPage both start at the same value. matrix_count must hold a
            // decimal integer here, because its default "" makes parseInt throw
            // NumberFormatException.
            currPage = totalPage = getTotalPages(Integer.parseInt(matrix_count));
            Log.e("FALALAA", getTotalPages(Integer.parseInt(matrix_count)) + "");
            textViewPageNo.setText("Page " + currPage + " of " + totalPage);
            // A single page greys out the next arrow, since there is nowhere to move.
            if (totalPage == 1)
                textViewNext.setColorFilter(getResources().getColor(R.color.grey_20));
        }
        fragment = new MatrixGridViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        bundle.putString("featured_id", featured_id);
        bundle.putString("cat_id", catId);
        bundle.putString("collection_id", collection_id);

        bundle.putString("matrix_count", matrix_count);
        bundle.putString("cat_branding_image", cat_branding_image);
        bundle.putString("sort", "" + sortPosition);
        bundle.putString("image_type", "" + image_type);
        bundle.putString("which_master", "" + whichMaster);

        // Search params
        bundle.putString("state", qsItemCodeState);
        bundle.putString("item_code", qsItemCode);
        bundle.putString("price_code", qsPriceCode);
        bundle.putString("min_weight", qsWeightMin);
        bundle.putString("max_weight", qsWeightMax);
        bundle.putString("show_atc_matrix", show_atc_matrix);


        if (mode.equals("product_search_online")) {
            bundle.putString("search_key", searchkey);
        }

        // The catalogue id is also sent in any mode while catalogue edit mode is on, not only for
        // catalogue modes.
        if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
            bundle.putString("catalogue", "" + catalogueid);
        }
        if (mode.equals("order") || mode.equals("order_filter")) {
            bundle.putString("order_id", "" + orderId);
        }
        // Some modes match ignoring case and others exactly, so "newest" matches in any case but
        // "newest_filter" only in lower case.
        if (mode.equals("filter") ||
                mode.equals("catalogue_filter") ||
                mode.equals("all_filter") ||
                mode.equals("order_filter") ||
                mode.equals("all_past_orders") ||
                mode.equals("past_orders") ||
                mode.equals("all_past_orders_filter") ||
                mode.equals("product_search_online") ||
                mode.equalsIgnoreCase("featuredBased_filter") ||
                mode.equalsIgnoreCase("client_past_order") ||
                mode.equalsIgnoreCase("client_past_order_filter") ||
                mode.equalsIgnoreCase("newest") ||
                mode.equals("newest_filter")
        ) {
            bundle.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
        }
        if (searchDataMap != null)
            bundle.putSerializable("searchDataMap", searchDataMap);
        if (advanceFilterSendMap != null)
            bundle.putSerializable("advanceFilterSendMap", advanceFilterSendMap);

        // Must test the same setting as above so matrixPerPageCount is only sent in pagination
        // mode.
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            bundle.putString("matrixPerPageCount", pageNo);
        }

        // Arguments are attached before the transaction is committed, so the fragment sees them
        // when it is created.
        fragment.setArguments(bundle);
        frgTransaction = frgManager.beginTransaction();
        // replace swaps out any grid already in content_frame, so each call rebuilds the grid from
        // this bundle alone.
        frgTransaction.replace(R.id.content_frame, fragment);
        frgTransaction.commit();
    }

    private void showAlertMultiSelectAddToCW(String tableName, String selectedIds) {
        // Holder so the click listeners can update the chosen quantity
        final int[] quantity = {0};
        final ArrayList items = new ArrayList<>();
        if (SingletonClass.getinstance() != null) {
            // Opening the dialog puts the shared matrix into "select" mode.
            SingletonClass.getinstance().matrixSelectMode = "select";
        }
        final Dialog dialog = new Dialog(ProductViewActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alert_add_to_cw);
        {
            TextView alertTitle = dialog.findViewById(R.id.alertTitle);

            // Any other table name leaves the title at its layout default.
            if (tableName.equalsIgnoreCase("temp_cart")) {
                alertTitle.setText(getString(R.string.add_to_cart));
            } else if (tableName.equalsIgnoreCase("temp_wishlist")) {
                alertTitle.setText(getString(R.string.add_to_shortlist));
            }

            alertTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            alertTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));

            final EditText basicEt = dialog.findViewById(R.id.etQuantity);
            // The field cannot be typed into, so its text only changes through the buttons and
            // always parses as an int.
            basicEt.setFocusable(false);
            basicEt.setEnabled(false);
            basicEt.setText("1");
            basicEt.setTextColor(Color.BLACK);

            ImageView decImage = dialog.findViewById(R.id.img_dec);
            ImageView incImage = dialog.findViewById(R.id.img_inc);

            Drawable drawableDec = ContextCompat.getDrawable(ProductViewActivity.this, R.drawable.minus);
            drawableDec.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
            decImage.setImageDrawable(drawableDec);

            Drawable drawableInc = ContextCompat.getDrawable(ProductViewActivity.this, R.drawable.add);
            drawableInc.setColorFilter(JfColors.get("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
            incImage.setImageDrawable(drawableInc);

            incImage.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            decImage.setBackgroundColor(JfColors.get("nav_bar_bg_color"));

            decImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!basicEt.getText().toString().isEmpty())
                        quantity[0] = Integer.parseInt(basicEt.getText().toString());
                    else
                        quantity[0] = 1;
                    // Decrement stops at 1: 2 becomes 1, and 1 stays 1.
                    if (quantity[0] >= 2)
                        quantity[0]--;
                    basicEt.setText("" + quantity[0]);
                }
            });

            incImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!basicEt.getText().toString().isEmpty())
                        quantity[0] = Integer.parseInt(basicEt.getText().toString());
                    else
                        quantity[0] = 1;
                    // Increment has no upper limit.
                    quantity[0]++;
                    basicEt.setText("" + quantity[0]);
                }
            });

            final RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.alertRecyclerView);
            TextView sub_product_notes = dialog.findViewById(R.id.sub_product_notes);
            TextView sub_product_head = dialog.findViewById(R.id.sub_product_head);
            LinearLayout quantity_block = dialog.findViewById(R.id.quntity_block);

            // With "no", the sub-product choice is hidden, so cwOptionIndexPosition keeps whatever
            // value it already holds.
            if (SingletonClass.getinstance().settings.get("multi_select_add_param_subprod").equalsIgnoreCase("no")) {
                recyclerView.setVisibility(View.GONE);
                sub_product_notes.setVisibility(View.GONE);
                sub_product_head.setVisibility(View.GONE);
                quantity_block.setPadding(50, 50, 50, 50);
            } else {
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(ProductViewActivity.this));
                // Keep this order: position 0 is the main-product-only choice that
                // cwOptionIndexPosition 0 selects in prepareAddToCW.
                items.add("Add Only Current Category");
                items.add("Add With Sub Products");
                recyclerView.setAdapter(new ItemStringAdapter(ProductViewActivity.this, items));
            }

            Button submitButton = dialog.findViewById(R.id.btnSubmit);
            submitButton.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            submitButton.setTextColor(JfColors.get("nav_bar_foreground_color"));

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads quantity, tableName and selectedIds before the dialog is dismissed.
                    prepareAddToCW(quantity, tableName, selectedIds);

                    dialog.dismiss();

                }
            });
        }

        dialog.show();
    }

    /**
     * Builds one comma-separated quantity per entry in multiSelectedMinQty, taking the larger of
     * the chosen quantity and that entry's minimum. For example, quantity 2 with minimums "1","5"
     * gives "2,5,", and the trailing comma is kept. An empty or null list sends "" as the
     * quantities.
     */
    private void prepareAddToCW(int[] quantity, String tableName, String selectedIds) {
        StringBuilder minQtys = new StringBuilder();
        if (SingletonClass.getinstance() != null) {
            if (SingletonClass.getinstance().multiSelectedMinQty != null && SingletonClass.getinstance().multiSelectedMinQty.size() > 0) {
                for (int i = 0; i < SingletonClass.getinstance().multiSelectedMinQty.size(); i++) {
                    // quantity[0] stays 0 until + or − is tapped, even though the field shows 1.
                    // So a plain submit sends every item's own minimum quantity. Each minimum must
                    // parse as an int.
                    if (quantity[0] < Integer.parseInt(SingletonClass.getinstance().multiSelectedMinQty.get(i))) {
                        minQtys.append(SingletonClass.getinstance().multiSelectedMinQty.get(i)).append(",");
                        ((MatrixGridViewFragment)
                                fragment).gridAdapter.notifyItemChanged(i);
                    } else {
                        minQtys.append(quantity[0]).append(",");
                    }
                }
            }
            // Index 0 sends "only_main_product" and any other index sends "with_subproduct". This
            // matches the order of the two dialog options.
            if (cwOptionIndexPosition == 0) {
                if (tableName.equalsIgnoreCase("temp_cart")) {
                    // Only loginFlag "1" sends the request; otherwise a login toast is shown and
                    // nothing is added. A tableName other than the two known tables does nothing.
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_cart", selectedIds, minQtys + "", "only_main_product");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                } else if (tableName.equalsIgnoreCase("temp_wishlist")) {
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_wishlist", selectedIds, minQtys + "", "only_main_product");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                if (tableName.equalsIgnoreCase("temp_cart")) {
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_cart", selectedIds, minQtys + "", "with_subproduct");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                } else if (tableName.equalsIgnoreCase("temp_wishlist")) {
                    if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
                        addToCartShortlist(SingletonClass.getinstance().userId, "temp_wishlist", selectedIds, minQtys + "", "with_subproduct");
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.please_login), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    public void updateProductSelectionCount(int itemcount) {
        // Zero or a negative count shows the bare labels with no count.
        if (itemcount <= 0) {
            tvAddToCart.setText(getString(R.string.signadd_cart));
            tvAddToShortlist.setText(getString(R.string.signadd_shortlist));
            tvshare_image.setText(getString(R.string.share));
            tvMarkAsSold.setText(getString(R.string.sold));
            tvDelete.setText(getString(R.string.del));
            tvAvl.setText(getString(R.string.avail));

        } else {
            tvAddToCart.setText(getString(R.string.signadd_cart) + " (" + itemcount + ")");
            tvAddToShortlist.setText(getString(R.string.signadd_shortlist) + "(" + itemcount + ")");
            tvshare_image.setText(getString(R.string.share) + " (" + itemcount + ")");
            tvMarkAsSold.setText(getString(R.string.sold) + " (" + itemcount + ")");
            tvDelete.setText(getString(R.string.del) + " (" + itemcount + ")");
            tvAvl.setText(getString(R.string.avail) + " (" + itemcount + ")");

        }

    }

    /**
     * Empties the four shared selection lists and the adapter's own selection, then resets the
     * counts and redraws. fragment must already be set by loadMatrixFragment.
     */
    private void reset_multi_select() {
        SingletonClass.getinstance().multiSelectedMinQty.clear();
        SingletonClass.getinstance().multiSelectedIds.clear();
        SingletonClass.getinstance().multiSelectedProducts.clear();
        SingletonClass.getinstance().multiSelectedPos.clear();
        ((MatrixGridViewFragment)
                fragment).gridAdapter.clearSelection();
        updateProductSelectionCount(0);
        ((MatrixGridViewFragment)
                fragment).gridAdapter.notifyDataSetChanged();
        // Hides the multi-select bar and brings back the normal header.
        llMultiSelect.setVisibility(View.GONE);
        lay_header.setVisibility(View.VISIBLE);
    }

    public void enableDisableOptions(boolean enableDisable) {
        // Active filter params force every option on, whatever is passed in.
        if (SingletonClass.getinstance().hasFilterParams) {
            enableDisable = true;
        }
        tv_sort.setEnabled(enableDisable);
        tv_filter.setEnabled(enableDisable);
        tv_multi.setEnabled(enableDisable);
        ll_matrix_layout.setEnabled(enableDisable);
        tv_share_images.setEnabled(enableDisable);
    }

}

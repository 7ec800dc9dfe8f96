package com.evravan.jewelflowpro.feature_matrix;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnViewStyleSelectListener;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.common.models.ViewStyleHelper;
import com.evravan.jewelflowpro.feature_matrix.adapter.viewStyleAdapter;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.dialogs.CallUsDialog;
import com.evravan.jewelflowpro.utils.dialogs.WhatAppNumberListDialog;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts MatrixGridViewFragment in content_frame. The sort and view-style sheets rebuild that
 * fragment with new arguments, and the network helpers refresh cart and product counts after
 * server-side changes.
 */
public class ProductViewActivity extends AppCompatActivity {

    public String catName = "";
    public JfBottomBar bottomBar;
    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    Fragment fragment;
    FrameLayout content_frame;

    private NetworkCommunication net;
    private String image_type;
    private int sortIndexPosition;

    private String show_atc_matrix = "-1";
    private String featured_id = "";
    private String sortPosition = "";
    private String catId = "";
    private String collection_id = "";
    private String searchkey = "";
    private String matrix_count = "";
    private String mode = "";
    private String catalogueid = "";
    private String orderId = "";
    private String whichMaster = "";
    private String cat_branding_image = "";
    private BottomSheetDialog mBottomSheetDialog;
    private BottomSheetBehavior<View> mDialogBehavior;
    private HashMap<String, String> searchDataMap = null;
    private HashMap<String, String> advanceFilterSendMap = null;
    private TextView textViewTitle;
    private int navigationBg;
    /**
     * This field is static, so one drawable is shared by every instance of this activity, not held
     * per screen.
     */
    private static LayerDrawable menuCartIcon;
    private JfToolbar jfToolbar;

    /**
     * Asks the server to copy the products of voucher orderId back into the cart. The cart figures
     * then come from the reply if it carries them, or from a second fetch if it does not.
     */
    private void reOrderThis(){
        String url =  net.Server + net.Folder+"Cart/reorder";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", PrefManager.getUserId(ProductViewActivity.this));
        params.put("voucher_id",orderId);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(ProductViewActivity.this, url, params, "Matrix", "cart/reorder", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Success needs ack to equal "1", ignoring case. Any other reply falls through
                    // to reading "error". If that key is also missing, getString throws and the
                    // catch below swallows it, so nothing is shown.
                    if (object.has("ack") && object.getString("ack").equalsIgnoreCase("1")) {
                        JfToast.makeText(ProductViewActivity.this, object.getString("key"), Toast.LENGTH_LONG);
                        if (object.has("cart_total")) {
                            // data from server
                            CartTotalUtil.setCartTotalData(object.getJSONObject("cart_total"));
                            // update UI
                            if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                // The toolbar badge and weight are only updated in pagination
                                // style, matching setTitle, which only shows the total weight
                                // there.
                                ViewUtil.init().setFsvCartBadgeCount(ProductViewActivity.this, menuCartIcon, SingletonClass.getinstance().cartCount + "", "fullScreen");
                                jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                            }

                            // bottomBar can be null here, so the bottom bar is only refreshed when
                            // one has been set.
                            if (bottomBar != null) {
                                bottomBar.setCartCountAndTotalWt(SingletonClass.getinstance().cartCount + "", SingletonClass.getinstance().totalWt);
                                bottomBar.setShortListCount(SingletonClass.getinstance().shortlistCount + "");
                            }

                        } else {
                            // fetch from server
                            fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                        }
                    } else {
                        JfToast.makeText(ProductViewActivity.this, object.getString("error"), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * The reply must be a JSON array of objects with location and contact_no. A missing field in
     * any element aborts the whole list. An empty array still opens the dialog with no rows.
     */
    final void fetchCallUs() {
        String url = net.Server + net.Folder + "CallUs";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(ProductViewActivity.this, url, params, "ProductViewActivity", "CallUs", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> datalist = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> datanum = new HashMap<>(2);
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        datanum.put("location", jsonobject.getString("location"));
                        // contact_no is stored under "contact" so CallUsDialog gets the same map
                        // shape as the WhatsApp list.
                        datanum.put("contact", jsonobject.getString("contact_no"));

                        datalist.add(datanum);
                    }
                    new CallUsDialog(ProductViewActivity.this, datalist, JfColors.get("nav_bar_foreground_color"), navigationBg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    final void fetchWhatsAppNumber(final String msg) {
        // This local instance shadows the net field for the rest of this method.
        NetworkCommunication net = new NetworkCommunication(ProductViewActivity.this);
        String url = net.Server + net.Folder + "Whatsapp";
        HashMap<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        params.put("user_id", SingletonClass.getinstance().userId);

        JfServer.request(ProductViewActivity.this, url, params, "bottomBar", "Whatsapp", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    List<Map<String, String>> datalist = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> datanum = new HashMap<>(2);
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        // The person's name goes under "location" so the shared list-dialog shape
                        // can be reused.
                        datanum.put("location", jsonobject.getString("person_name"));
                        // The country code and number are joined with no separator, e.g. "44" +
                        // "1234567890" gives "441234567890".
                        datanum.put("contact", jsonobject.getString("whatsapp_mobile_number_country_code") + jsonobject.getString("whatsapp_mobile_number"));
                        datalist.add(datanum);
                    }
                    // An empty list shows a toast instead of opening an empty dialog.
                    if (datalist.size() > 0) {
                        new WhatAppNumberListDialog(ProductViewActivity.this, datalist, msg);
                    } else {
                        JfToast.makeText(ProductViewActivity.this, getString(R.string.no_data_found), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Any mode other than "available" (ignoring case) marks the product as sold. The request tag
     * stays "ManageProduct/mark_as_sold" for both endpoints.
     */
    private void markProduct(String product_id, final String mode) {
        String url = net.Server + net.Folder + "ManageProduct/mark_as_sold";
        String available = net.Server + net.Folder + "ManageProduct/mark_as_available";

        if (mode.equalsIgnoreCase("available")) {
            url = available;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("design_master_id", product_id);
        params.put("company_code", Constants.getCompanyCode());

        JfServer.request(ProductViewActivity.this, url, params, "ProductViewActivity", "ManageProduct/mark_as_sold", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Unlike reOrderThis, only the presence of "ack" is checked here, not its
                    // value.
                    if (result.has("ack")) {
                        // Order: flag category lists for reload, put the matrix back into plain
                        // select mode, clear the multi-selection, then re-count. The count
                        // receives the mode parameter, which is the action, not the activity's
                        // mode field.
                        SingletonClass.getinstance().reload_category_new_product = true;
                        SingletonClass.getinstance().matrixSelectMode = "select";
                        reset_multi_select();
                        fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
                    } else if (result.has("error")) {
                        String message = result.getString("error");
                        JfToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void deleteProduct(String product_id) {
        String url = net.Server + net.Folder + "ManageProduct/deleteProduct";

        HashMap<String, String> params = new HashMap<>();
        params.put("design_master_id", product_id);
        params.put("company_code", Constants.getCompanyCode());
        JfServer.request(ProductViewActivity.this, url, params, "ProductViewActivity", "ManageProduct/deleteProduct", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Same success handling as markProduct, but the re-count receives the
                    // activity's mode field.
                    if (result.has("ack")) {
                        SingletonClass.getinstance().reload_category_new_product = true;
                        SingletonClass.getinstance().matrixSelectMode = "select";
                        reset_multi_select();
                        fetchProductMatrixCount(SingletonClass.getinstance().userId, catId, mode);
                    } else if (result.has("error")) {
                        String message = result.getString("error");
                        JfToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    } else {
                        JfToast.makeText(getApplicationContext(), getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Example: catName "Rings" and count "25". In pagination style the title strip shows "Rings
     * (25 Products)" and the toolbar title is cleared. Otherwise the strip is hidden and the
     * toolbar shows "Rings (25)".
     */
    public void setTitle(String count) {
        if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
            textViewTitle.setText(catName + " (" + count + " Products)");
            textViewTitle.setVisibility(View.VISIBLE);
            //setting colors
            textViewTitle.setTextColor(JfColors.get("nav_bar_foreground_color"));
            textViewTitle.setBackgroundColor(JfColors.get("nav_bar_bg_color"));
            jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
            jfToolbar.setTitleText("");
        } else {
            textViewTitle.setVisibility(View.GONE);
            jfToolbar.setTitleText(catName + " (" + count + ")");
        }
    }

    public void ShowLoginDialog() {
        View view = View.inflate(this, R.layout.login_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setView(view);
        // The dialog cannot be cancelled, so it only closes through the checkbox or the dismiss
        // button.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A change in either direction dismisses the dialog, but only checking the box
                // clears login_dialog_status.
                if (b) {
                    SingletonClass.getinstance().login_dialog_status = false;
                }
                dialog.dismiss();
            }
        });
        Button dismiss = view.findViewById(R.id.dismiss);
        dismiss.setTextColor(JfColors.get("btn_primary_foreground_color"));
        dismiss.setBackgroundColor(JfColors.get("btn_secondary_foreground_color"));
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    private void showSortBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.selection_bottomsheet, null);
        LinearLayout bottomSheet = view.findViewById(R.id.bottomSheet);
        bottomSheet.setBackgroundColor(JfColors.get("sort_popup_bg_color"));
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(JfColors.get("highlight_color"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // sortIndexPosition is passed in so the sheet marks the current choice. Both it and the
        // sort id are updated on each pick.
        ItemSortAdapter itemSortAdapter = new ItemSortAdapter(SingletonClass.getinstance().sortSettingList, sortIndexPosition, new ItemSortAdapter.ItemListener() {
            @Override
            public void onItemClick(SortSettings item, int position, int selectedIndex, String id) {
                sortPosition = id;
                sortIndexPosition = position;
                Bundle bn = new Bundle();
                bn.putString("featured_id", featured_id);
                bn.putString("cat_id", catId);
                bn.putString("collection_id", collection_id);
                bn.putString("mode", mode);
                bn.putString("matrix_count", matrix_count);
                bn.putString("cat_branding_image", cat_branding_image);
                bn.putString("sort", sortPosition);
                bn.putString("search_key", searchkey);
                bn.putString("image_type", image_type);
                // catalogue is only sent for catalogue modes or when catalogue edit mode is on.
                // order_id is only sent for the two order modes.
                if (mode.equals("my_catalogue") || mode.equals("catalogue_filter") || SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED)
                    bn.putString("catalogue", "" + catalogueid);
                bn.putString("which_master", "" + whichMaster);
                if (mode.equals("order") || mode.equals("order_filter")) {
                    bn.putString("order_id", "" + orderId);
                }
                // filter_data is always put, even when the map is null. The two optional maps are
                // only put when non-null.
                bn.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
                bn.putString("show_atc_matrix", show_atc_matrix);
                if (searchDataMap != null) {
                    bn.putSerializable("searchDataMap", searchDataMap);
                }
                if (advanceFilterSendMap != null) {
                    bn.putSerializable("advanceFilterSendMap", advanceFilterSendMap);
                }
                // replace keeps a single matrix fragment in content_frame, rebuilt with the new
                // sort instead of stacked on the old one.
                frgManager = getSupportFragmentManager();
                fragment = new MatrixGridViewFragment();
                frgTransaction = frgManager.beginTransaction();
                fragment.setArguments(bn);
                frgTransaction.replace(R.id.content_frame, fragment);
                frgTransaction.commit();
                // The callbacks read mBottomSheetDialog when clicked, so they act on the sheet
                // assigned below. That field is shared by both sheets and is nulled on dismiss.
                mBottomSheetDialog.dismiss();
            }
        });
        recyclerView.setAdapter(itemSortAdapter);
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("sort_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        // The sheet is created after the adapter and close button are wired. That works because
        // they only dereference the field at click time.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        // view has no parent until setContentView has run, so this call must follow it.
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // The sheet cannot be dragged away. It closes through ivClose, a pick, or the dialog's own
        // cancel.
        mDialogBehavior.setHideable(false);
        if (ViewUtil.init().isLandScapeMode(this)) {
            // setPeekHeight takes pixels, so in landscape the collapsed sheet shows 600 px
            // regardless of density.
            mDialogBehavior.setPeekHeight(600);
        }

        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Nulling here means any later dismiss() through this field fails unless a new
                // sheet has been assigned.
                mBottomSheetDialog = null;
            }
        });

    }

    private void showViewStyleSheet() {
        View view = getLayoutInflater().inflate(R.layout.view_style_bottomsheet, null);
        LinearLayout bottomSheet = view.findViewById(R.id.bottomSheet);
        bottomSheet.setBackgroundColor(JfColors.get("viewstyle_popup_bg_color"));
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(JfColors.get("highlight_color"));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<ViewStyleHelper> types = new ArrayList<>();
        // Landscape offers single ids "0" to "6". Portrait offers the grouped ids "0,1", "2,6",
        // "3,4,5" and "9". The chosen id string becomes image_type as it is.
        if (ViewUtil.init().isLandScapeMode(this)) {
            types.add(new ViewStyleHelper("0", R.drawable.image_type_tab_0));
            types.add(new ViewStyleHelper("1", R.drawable.image_type_tab_1));
            types.add(new ViewStyleHelper("2", R.drawable.image_type_tab_2));
            types.add(new ViewStyleHelper("3", R.drawable.image_type_tab_3));
            types.add(new ViewStyleHelper("4", R.drawable.image_type_tab_4));
            types.add(new ViewStyleHelper("5", R.drawable.image_type_tab_5));
            types.add(new ViewStyleHelper("6", R.drawable.image_type_tab_6));
        } else {
            types.add(new ViewStyleHelper("0,1", R.drawable.image_type_01));
            types.add(new ViewStyleHelper("2,6", R.drawable.image_type_26));
            types.add(new ViewStyleHelper("3,4,5", R.drawable.image_type_345));
            types.add(new ViewStyleHelper("9", R.drawable.image_type_9));
        }
        viewStyleAdapter imageTypeAdapter = new viewStyleAdapter(ProductViewActivity.this, image_type, JfColors.get("highlight_color"), types, new OnViewStyleSelectListener() {
            @Override
            public void onViewStyleSelected(String id) {
                image_type = id;

                // The style is only saved when the setting equals "Yes" (ignoring case). Otherwise
                // the choice lasts only for this activity.
                if (SingletonClass.getinstance().settings.get("save_view_style_option").equalsIgnoreCase("Yes")) {
                    PrefManager.setViewStyle(ProductViewActivity.this, image_type);
                }
                // The sheet is closed before the fragment reload, so it is not left over the new
                // matrix.
                mBottomSheetDialog.dismiss();
                loadMatrixFragment();
            }
        });
        recyclerView.setAdapter(imageTypeAdapter);

        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setColorFilter(JfColors.get("sort_fg_color"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setHideable(false);
        if (ViewUtil.init().isLandScapeMode(this)) {
            mDialogBehavior.setPeekHeight(600);
        }
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

    }
}

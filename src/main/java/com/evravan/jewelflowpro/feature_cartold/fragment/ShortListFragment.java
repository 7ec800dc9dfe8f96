/*
 * Shows the shortlist, which is the "temp_wishlist" table, inside ProductCartActivity and lets the
 * user clear it or move items between it and the cart. onResume and onReload both call
 * fetchCartProducts. That method posts to Cart/FetchCartList, rebuilds productList_shortlist from
 * the returned JSON array as Cart objects with per-material-type totals, and hands the list to a
 * CartViewAdapter that is created once and only notified after that. empty_cart_state and a
 * successful load switch every button in the parent's menu_shortlist bar off and on. The settings,
 * user id, user type and session id all come from SingletonClass.
 */
package com.evravan.jewelflowpro.feature_cartold.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnReloadListener;
import com.evravan.jewelflowpro.common.interfaces.Oncart_shortlist_empty_listener;
import com.evravan.jewelflowpro.common.models.Cart;
import com.evravan.jewelflowpro.feature_cartold.ProductCartActivity;
import com.evravan.jewelflowpro.feature_cartold.adapter.CartViewAdapter;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.AlertUtil;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfLoader;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.net.ConnectionDetector;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onReload refetches the same table as onResume does, but it skips the connectivity check and the
 * parentActivity.isCartOpen check.
 */
public class ShortListFragment extends Fragment implements OnReloadListener {

    /**
     * Set in onCreateView by casting getActivity(), so this fragment must be hosted by a
     * ProductCartActivity or the cast throws ClassCastException. Its menu_shortlist, bottomBar,
     * isCartOpen and transferAll are used throughout.
     */
    private ProductCartActivity parentActivity;

    private RecyclerView rvShortList;
    /**
     * Built on the first parsed row that passes the expiry check and reused on later fetches
     * through notifyDataSetChanged. deleteAll notifies it only if it has already been built.
     */
    private CartViewAdapter cartAdapter_shortlist;
    private LinearLayoutManager mLayoutManager_shortlist;
    private NetworkCommunication net;
    private Button brawse_product;
    private ImageView oops_img;
    /**
     * Sent as the table parameter to both FetchCartList and ClearCart, and passed to the adapter.
     * It is never reassigned here.
     */
    String table = "temp_wishlist";
    /**
     * Holds the ack value from the most recent ClearCart response. Only "1" and "0" are acted on.
     */
    String ack = "";
    private TextView tvempty_txt_shortlist;
    /**
     * selectedLabel and selectedValue are scratch lists rebuilt for every row from label_temp_cart
     * and values_temp_cart. Their contents are appended to that row's labels and values.
     */
    private ArrayList<String> selectedLabel;
    private ArrayList<String> selectedValue;
    /**
     * Not reset between rows or between fetches, so a row that lacks user_expired is checked
     * against the value taken from an earlier row, or against "" if none had it.
     */
    String user_expired = "";
    /**
     * Cleared at the start of every parsed response and refilled row by row. The same list object
     * is handed to the adapter, so clearing it or adding to it and then notifying changes what is
     * displayed.
     */
    private ArrayList<Cart> productList_shortlist = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragemnt_shortlist, container, false);
        setHasOptionsMenu(true);
        // Must run before the options button is added to parentActivity.menu_shortlist at the end
        // of this method.
        parentActivity = (ProductCartActivity) getActivity();
        rvShortList = view.findViewById(R.id.rvShortList);

        // Landscape mode lays the items out as a horizontal row. Portrait uses the default
        // vertical LinearLayoutManager.
        if (ViewUtil.init().isLandScapeMode(getActivity())) {
            mLayoutManager_shortlist = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        } else {
            mLayoutManager_shortlist = new LinearLayoutManager(getActivity());
        }
        // Tells RecyclerView that its own size does not depend on the adapter contents, so item
        // changes do not force a full relayout of the list.
        rvShortList.setHasFixedSize(true);
        rvShortList.setLayoutManager(mLayoutManager_shortlist);

        net = new NetworkCommunication(getActivity());

        brawse_product = (Button) view.findViewById(R.id.brawse_product);
        // Rounded background in the navigation bar colour. The radius of 8 is in pixels, as
        // GradientDrawable expects.
        brawse_product.setBackground(make_browse_product_background(JfColors.get("nav_bar_bg_color")));
        brawse_product.setTextColor(JfColors.get("nav_bar_foreground_color"));
        brawse_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to MainActivity with the extra "open_drawer" set to the string "true".
                // NEW_TASK combined with CLEAR_TASK empties the current task, so pressing back
                // does not come back to the cart screen.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("open_drawer", "true");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

            }
        });
        tvempty_txt_shortlist = view.findViewById(R.id.tvempty_txt_shortlist);
        // The empty-state message uses the configurable shortlist label from settings, for example
        // "No products in " followed by that label.
        tvempty_txt_shortlist.setText("No products in " + SingletonClass.getinstance().settings.get("shortlist_label"));
        oops_img = (ImageView) view.findViewById(R.id.oops_img);


        // Options button drawn with the more-vert icon and the secondary bar colours. It is
        // appended to the parent's menu_shortlist bar, so the enable and alpha loops in this
        // fragment affect it as well.
        ImageButton reload_image_button = ViewUtil.init().createImgBtn(getActivity(), R.drawable.ic_more_vert_black_24dp, null, JfColors.get("nav_secondary_bar_button_fg"), JfColors.get("nav_secondary_bar_button_bg"), JfColors.get("nav_secondary_bar_button_border"));
        reload_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                // Force the popup menu to show its item icons
                try {
                    // Looks up PopupMenu's private field named mPopup through reflection and calls
                    // setForceShowIcon(true) on the object it holds. If the field or the method
                    // cannot be found, the exception is caught and printed, and the menu simply
                    // shows without icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            // Class.forName on the object's own class name gives back that same
                            // runtime class. getMethod then finds setForceShowIcon only if it is
                            // public.
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The popup is inflated fresh on every click, so the visibility change to
                // menu_delete below applies only to this instance.
                popup.getMenuInflater().inflate(R.menu.menu_cart, popup.getMenu());
                Menu menu = popup.getMenu();
                // "Delete all" is hidden when show_remove_all_cartshortlist is "no", compared
                // ignoring case. Any other value keeps it visible.
                if (SingletonClass.getinstance().settings.get("show_remove_all_cartshortlist").equalsIgnoreCase("no")) {
                    menu.findItem(R.id.menu_delete).setVisible(false);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            // The two transfer items pass the table names to the parent in
                            // opposite orders: shortlist then cart for one, cart then shortlist
                            // for the other. The parent's transferAll does the actual move.
                            case R.id.menu_trans_to_cart:
                                parentActivity.transferAll("temp_wishlist", "temp_cart");
                                return true;

                            case R.id.menu_trans_to_short:
                                parentActivity.transferAll("temp_cart", "temp_wishlist");
                                return true;

                            case R.id.menu_delete:

                                // Deletion runs only after the user taps Yes in this confirmation
                                // dialog. No just closes the dialog.
                                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                        .create();
                                dialog.setTitle("Delete Products");
                                dialog.setMessage("Are you sure you want to delete all product");

                                // Uses the platform alert icon tinted fully red through an
                                // SRC_ATOP colour filter.
                                Drawable billingAddress = ContextCompat.getDrawable(getActivity(), android.R.drawable.ic_dialog_alert);
                                billingAddress.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
                                dialog.setIcon(billingAddress);
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Clears this fragment's table for the user id
                                                // stored in the singleton. The result is handled
                                                // inside deleteAll.
                                                deleteAll(table, SingletonClass.getinstance().userId);
                                                dialog.dismiss();

                                            }

                                        });
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }

                                        });
                                dialog.show();
                                return true;
                        }
                        // Menu ids not matched above are also reported as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
        parentActivity.menu_shortlist.addView(reload_image_button);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When offline, an alert is shown and no fetch happens. When online, the shortlist loads
        // only while parentActivity.isCartOpen is false.
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        connectionDetector.isConnectingToInternet();
        if (!connectionDetector.isConnectingToInternet()) {
            // onResume already runs on the UI thread, so runOnUiThread runs this alert right away
            // rather than posting it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertUtil.init().showAlertDialog(getActivity(), "Internet Connection", "You dont have internet connection");
                }
            });
        } else {
            if (!parentActivity.isCartOpen) {

                fetchCartProducts(table, SingletonClass.getinstance().userId);

            }
        }
    }

    @Override
    public void onReload() {
        fetchCartProducts(table, SingletonClass.getinstance().userId);
    }

    /**
     * Does nothing at all when the enable_shortlist setting is "no", compared ignoring case. In
     * that case the list keeps whatever it showed before and the loader is never shown.
     */
    public void fetchCartProducts(String table, String userId) {
        if (!SingletonClass.getinstance().settings.get("enable_shortlist").equalsIgnoreCase("no")) {


            String apiUrlProducts = net.Server + net.Folder + "Cart/FetchCartList";
            HashMap<String, String> params = new HashMap<>();
            params.put("table", table);
            // user_id is sent with the same userId value whatever loginFlag holds.
            if (SingletonClass.getinstance().loginFlag.equals("0")) {
                params.put("user_id", userId);
            } else {
                params.put("user_id", userId);
            }
            params.put("company_code", Constants.getCompanyCode());
            // Only users whose type is "salesperson", ignoring case, send their session_id. Every
            // other user sends an empty string.
            if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {

                params.put("session_id", SingletonClass.getinstance().session_id);
            } else {
                params.put("session_id", "");
            }


            // The loader is shown when the request starts. It is hidden in onError, and in
            // onSuccess after parsing, whether or not the parse failed.
            JfServer.request(getActivity(), apiUrlProducts, params, 200000, 1, false, "ShortListFrag", "FetchCartList", new JfServer.onJfSResponse() {
                @Override
                public void onRequestStart() {
                    JfLoader.getInstance().showLoader(getActivity());
                }

                @Override
                public void onSuccess(String response) {

                    try {


                        // The response must be a top-level JSON array. Anything else throws
                        // JSONException, which leads to the empty state.
                        JSONArray cartResponseArray = new JSONArray(response);
                        // Clearing here makes each fetch replace the list rather than add to it.
                        // If a later row fails to parse, the rows added before it stay in the
                        // list, but the empty state is still shown.
                        productList_shortlist.clear();

                        if (cartResponseArray.length() > 0) {
                            for (int i = 0; i < cartResponseArray.length(); i++) {
                                JSONObject jobj = cartResponseArray.getJSONObject(i);
                                Cart cart = new Cart();
                                cart.id = jobj.getString("id");
                                // Picks the master id by source. If which_master is
                                // "design_master", design_master_id is used; if it is
                                // "inventory_master", inventory_master_id is used; any other value
                                // leaves designMasterId unset. When which_master is absent,
                                // design_master_id is used.
                                if(jobj.has("which_master")) {
                                    cart.which_master = jobj.getString("which_master");
                                    if(jobj.getString("which_master").equalsIgnoreCase("design_master")){
                                        cart.designMasterId = jobj.getString("design_master_id");
                                    } else if (jobj.getString("which_master").equalsIgnoreCase("inventory_master")) {
                                        cart.designMasterId = jobj.getString("inventory_master_id");
                                    }
                                } else {
                                    cart.designMasterId = jobj.getString("design_master_id");
                                }
                                cart.parentId = jobj.getString("parent_id");
                                cart.designFiles = jobj.getString("design_files");
                                cart.category = jobj.getString("cat_name");
                                cart.search_item_code = jobj.getString("search_item_code");
                                // Copied both onto the row and into the fragment field, which the
                                // expiry check further down reads.
                                if (jobj.has("user_expired")) {
                                    cart.user_expired = jobj.getString("user_expired");
                                    user_expired = cart.user_expired;
                                }

                                // label, values and short_code are required arrays. If any one is
                                // missing, getJSONArray throws and the rest of the response is
                                // abandoned.
                                JSONArray labelArray = jobj.getJSONArray("label");
                                cart.labels = new ArrayList<>();
                                for (int l = 0; l < labelArray.length(); l++) {
                                    cart.labels.add(labelArray.getString(l));
                                }
                                JSONArray valuesArray = jobj.getJSONArray("values");
                                cart.values = new ArrayList<>();
                                for (int v = 0; v < valuesArray.length(); v++) {
                                    cart.values.add(valuesArray.getString(v));
                                }
                                JSONArray shortCodeArray = jobj.getJSONArray("short_code");
                                cart.short_code = new ArrayList<>();
                                for (int s = 0; s < shortCodeArray.length(); s++) {
                                    cart.short_code.add(shortCodeArray.getString(s));
                                }

                                // The temporary cart labels and values come after the base ones.
                                // For example, label ["Size"] with label_temp_cart ["Tone"] gives
                                // labels ["Size","Tone"], and values line up with labels by
                                // position only if the server sends them in matching order.
                                JSONArray labelTempArray = jobj.getJSONArray("label_temp_cart");
                                selectedLabel = new ArrayList<>();
                                for (int l = 0; l < labelTempArray.length(); l++) {
                                    selectedLabel.add(labelTempArray.getString(l));
                                }
                                JSONArray valueTempArray = jobj.getJSONArray("values_temp_cart");
                                selectedValue = new ArrayList<>();
                                for (int l = 0; l < valueTempArray.length(); l++) {
                                    selectedValue.add(valueTempArray.getString(l));
                                }
                                if (selectedLabel != null) {
                                    cart.labels.addAll(selectedLabel);
                                }
                                if (selectedValue != null) {
                                    cart.values.addAll(selectedValue);
                                }

                                // optJSONObject returns null when status_details is JSON null or
                                // not an object. In that case the status and colours stay unset
                                // instead of throwing.
                                if (jobj.has("status_details")) {
                                    JSONObject jstatus = jobj.optJSONObject("status_details");
                                    if (jstatus != null) { // Check if jstatus is not null
                                        cart.status = jstatus.getString("status_name");
                                        cart.background_color = jstatus.getString("background_color");
                                        cart.foreground_color = jstatus.getString("foreground_color");
                                    }
                                }

                                // The default index strings are optional as a group. Once the
                                // default_indexes object is present, every key except total_cost
                                // is required.
                                if (jobj.has("default_indexes")) {
                                    JSONObject indexJobj = jobj.getJSONObject("default_indexes");
                                    cart.indexGrossWt = indexJobj.getString("gross_wt");
                                    cart.indexNetWt = indexJobj.getString("net_wt");
                                    cart.indexSize = indexJobj.getString("size");
                                    cart.indexKarat = indexJobj.getString("karat");
                                    cart.indexKaratRate = indexJobj.getString("karat_rate");
                                    cart.indexLabourCharges = indexJobj.getString("labour_charges");
                                    cart.indexGoldCharges = indexJobj.getString("karat_cost");
                                    if (indexJobj.has("total_cost")) {
                                        cart.indexTotalCost = indexJobj.getString("total_cost");
                                    }
                                }

                                // Each checkbox entry describes one product of this row.
                                // search_item_code and product_name are optional, and mfg_code
                                // defaults to "" when absent.
                                if (jobj.has("checkboxes")) {
                                    JSONArray checkboxes = jobj.getJSONArray("checkboxes");
                                    cart.checkboxes = new ArrayList<>();
                                    for (int j = 0; j < checkboxes.length(); j++) {
                                        JSONObject checkbox = checkboxes.getJSONObject(j);
                                        Cart.Product checkboxModel = new Cart.Product();
                                        checkboxModel.product_id = checkbox.getString("id");
                                        checkboxModel.in_cart = checkbox.getString("in_cart");
                                        checkboxModel.category = checkbox.getString("cat_name");
                                        checkboxModel.cat_alias = checkbox.getString("cat_alias");
                                        if (checkbox.has("search_item_code"))
                                            checkboxModel.search_item_code = checkbox.getString("search_item_code");
                                        if (checkbox.has("product_name")) {
                                            checkboxModel.product_name = checkbox.getString("product_name");
                                        }
                                        checkboxModel.mfg_code = checkbox.has("mfg_code") ? checkbox.getString("mfg_code") : "";
                                        cart.checkboxes.add(checkboxModel);
                                    }
                                }
                                // When combined_custom_catalogues is absent, catalogueKeys stays
                                // unset rather than empty.
                                if (jobj.has("combined_custom_catalogues")) {
                                    JSONArray combined_catalogues = jobj.getJSONArray("combined_custom_catalogues");
                                    cart.catalogueKeys = new ArrayList<>();
                                    for (int j = 0; j < combined_catalogues.length(); j++) {
                                        cart.catalogueKeys.add(combined_catalogues.getString(j));
                                    }
                                }

                                // New lists are made for each row. They collect materials from
                                // every selected product of the row before the per-type totals are
                                // worked out below.
                                cart.allMaterials = new ArrayList<>();
                                cart.materialCTSTotal = new ArrayList<>();
                                cart.materialWeightTotal = new ArrayList<>();
                                cart.materialPiecesTotal = new ArrayList<>();
                                cart.materialGrandTotal = new ArrayList<>();
                                cart.materialTypes = new ArrayList<>();


                                // default_selection_id is required. It maps a product id to an
                                // array of selections, and only the first selection in each array
                                // is read.
                                JSONObject dsiJobj = jobj.getJSONObject("default_selection_id");
                                cart.productList = new ArrayList<>();
                                // When the row has checkboxes, a Product is built for each
                                // checkbox whose product_id is a key in default_selection_id.
                                // Checkboxes without such a key produce nothing, so productList
                                // can be shorter than checkboxes.
                                if (cart.checkboxes != null && cart.checkboxes.size() > 0) {
                                    for (int j = 0; j < cart.checkboxes.size(); j++) {
                                        if (dsiJobj.has(cart.checkboxes.get(j).product_id)) {
                                            JSONArray selectionArray = dsiJobj.getJSONArray(cart.checkboxes.get(j).product_id);
                                            // An empty selection array throws JSONException here
                                            // and abandons the whole parse.
                                            JSONObject selection = selectionArray.getJSONObject(0);
                                            Cart.Product product = new Cart.Product();
                                            product.product_id = selection.getString("product_id");
                                            product.json = selection.toString();
                                            product.in_cart = selection.getString("in_cart");
                                            product.category = selection.getString("cat_name");
                                            product.search_item_code = selection.getString("search_item_code");
                                            product.random = selection.getString("random");
                                            // The detailed fields are read only when in_cart is
                                            // "1". Otherwise the product carries just its ids,
                                            // category, item code, random value and the raw
                                            // selection JSON.
                                            if (product.in_cart != null && product.in_cart.equalsIgnoreCase("1")) {
                                                product.id = selection.getString("id");
                                                product.grossWt = selection.getString("selected_gross_wt");
                                                product.netWt = selection.getString("net_wt");
                                                product.sizee = selection.getString("size");
                                                product.karat = selection.getString("karat");
                                                product.piece = selection.getString("piece");
                                                product.tone = selection.getString("tone");
                                                product.certi = selection.getString("certification");
                                                product.hallmark = selection.getString("hallmarking");
                                                product.price = selection.getString("price");
                                                product.diamond = selection.getString("diamond_catalogue_id");
                                                product.quantity = selection.getString("quantity");
                                                product.remarks = selection.getString("remarks");
                                                // The length key is optional and is read literally
                                                // with its parentheses.
                                                if (selection.has("length_(inches)")) {
                                                    product.ccLength = selection.getString("length_(inches)");
                                                }
                                                if (selection.has("material_types")) {
                                                    JSONArray material_types_array = selection.getJSONArray("material_types");
                                                    for (int l = 0; l < material_types_array.length(); l++) {
                                                        // Material types are de-duplicated across all
                                                        // products of the row in first-seen order. For
                                                        // example, ["Diamond","Gold"] followed by
                                                        // ["Gold","Silver"] gives
                                                        // ["Diamond","Gold","Silver"].
                                                        if (!cart.materialTypes.contains(material_types_array.getString(l))) {
                                                            cart.materialTypes.add(material_types_array.getString(l));
                                                        }
                                                    }
                                                }
                                                // Each material is added both to the product's own
                                                // materialList and to the row-wide allMaterials used
                                                // for totals. materialList stays unset when the
                                                // array is empty or absent.
                                                if (selection.has("material_details")) {
                                                    JSONArray material_details = selection.getJSONArray("material_details");
                                                    if (material_details.length() > 0) {
                                                        product.materialList =new ArrayList<>();

                                                        for (int l = 0; l < material_details.length(); l++) {
                                                            JSONObject material_details_jsonobject = material_details.getJSONObject(l);
                                                            Cart.Material material = new Cart.Material();

                                                            material.id = material_details_jsonobject.getString("id");
                                                            material.cartId = material_details_jsonobject.getString("cart_id");
                                                            material.materialTableId = material_details_jsonobject.getString("material_table_id");
                                                            material.materialId = material_details_jsonobject.getString("material_id");
                                                            material.weight = material_details_jsonobject.getString("weight");
                                                            material.cts = material_details_jsonobject.getString("cts");
                                                            material.pieces = material_details_jsonobject.getString("pieces");
                                                            material.shapeId = material_details_jsonobject.getString("shape_id");
                                                            material.cutId = material_details_jsonobject.getString("cut_id");
                                                            material.colorId = material_details_jsonobject.getString("color_id");
                                                            material.clarityId = material_details_jsonobject.getString("clarity_id");
                                                            material.sieveSizeId = material_details_jsonobject.getString("sieve_size_id");
                                                            material.material_type = material_details_jsonobject.getString("material_type");
                                                            material.total = material_details_jsonobject.getString("total");

                                                            cart.allMaterials.add(material);

                                                            product.materialList.add(material);
                                                        }
                                                    }
                                                }
                                            }
                                            cart.productList.add(product);

                                        }
                                    }
                                } else {
                                    // Without checkboxes, only the first key the iterator yields
                                    // is used. An empty default_selection_id leaves firstKey as
                                    // "", so no product is added.
                                    Iterator<String> iterator = dsiJobj.keys();
                                    String firstKey = "";
                                    if (iterator.hasNext())
                                        firstKey = iterator.next();

                                    if (!firstKey.isEmpty()) {

                                        // Builds the single product the same way as the checkbox
                                        // branch above, with the same required keys and in_cart
                                        // rule.
                                        JSONArray selectionArray = dsiJobj.getJSONArray(firstKey);
                                        JSONObject selection = selectionArray.getJSONObject(0);
                                        Cart.Product product = new Cart.Product();
                                        product.product_id = selection.getString("product_id");
                                        product.json = selection.toString();
                                        product.in_cart = selection.getString("in_cart");
                                        product.category = selection.getString("cat_name");
                                        product.search_item_code = selection.getString("search_item_code");
                                        product.random = selection.getString("random");
                                        if (product.in_cart != null && product.in_cart.equalsIgnoreCase("1")) {
                                            product.id = selection.getString("id");
                                            product.grossWt = selection.getString("selected_gross_wt");
                                            product.netWt = selection.getString("net_wt");
                                            product.sizee = selection.getString("size");
                                            product.karat = selection.getString("karat");
                                            product.piece = selection.getString("piece");
                                            product.tone = selection.getString("tone");
                                            product.certi = selection.getString("certification");
                                            product.hallmark = selection.getString("hallmarking");
                                            product.price = selection.getString("price");
                                            product.diamond = selection.getString("diamond_catalogue_id");
                                            product.quantity = selection.getString("quantity");
                                            product.remarks = selection.getString("remarks");
                                            if (selection.has("length_(inches)")) {
                                                product.ccLength = selection.getString("length_(inches)");
                                            }
                                            if (selection.has("material_types")) {
                                                JSONArray material_types_array = selection.getJSONArray("material_types");
                                                for (int l = 0; l < material_types_array.length(); l++) {
                                                    if (!cart.materialTypes.contains(material_types_array.getString(l))) {
                                                        cart.materialTypes.add(material_types_array.getString(l));
                                                    }
                                                }
                                            }
                                            if (selection.has("material_details")) {
                                                JSONArray material_details = selection.getJSONArray("material_details");
                                                if (material_details.length() > 0) {
                                                    product.materialList =new ArrayList<>();

                                                    for (int l = 0; l < material_details.length(); l++) {
                                                        JSONObject material_details_jsonobject = material_details.getJSONObject(l);
                                                        Cart.Material material = new Cart.Material();

                                                        material.id = material_details_jsonobject.getString("id");
                                                        material.cartId = material_details_jsonobject.getString("cart_id");
                                                        material.materialTableId = material_details_jsonobject.getString("material_table_id");
                                                        material.materialId = material_details_jsonobject.getString("material_id");
                                                        material.weight = material_details_jsonobject.getString("weight");
                                                        material.cts = material_details_jsonobject.getString("cts");
                                                        material.pieces = material_details_jsonobject.getString("pieces");
                                                        material.shapeId = material_details_jsonobject.getString("shape_id");
                                                        material.cutId = material_details_jsonobject.getString("cut_id");
                                                        material.colorId = material_details_jsonobject.getString("color_id");
                                                        material.clarityId = material_details_jsonobject.getString("clarity_id");
                                                        material.sieveSizeId = material_details_jsonobject.getString("sieve_size_id");
                                                        material.material_type = material_details_jsonobject.getString("material_type");
                                                        material.total = material_details_jsonobject.getString("total");

                                                        cart.allMaterials.add(material);

                                                        product.materialList.add(material);
                                                    }
                                                }
                                            }
                                        }
                                        cart.productList.add(product);
                                    }
                                }
                                // For each material type, sums weight, cts, pieces and total over
                                // allMaterials entries whose material_type matches, ignoring case.
                                // Entries that are null, "null" or empty count as 0, and
                                // non-numeric text makes parseDouble throw NumberFormatException.
                                if (cart.materialTypes != null) {

                                    for (int matypes = 0; matypes < cart.materialTypes.size(); matypes++) {
                                        double weightTotal = 0.0;
                                        double ctsTotal = 0.0;
                                        double piecesTotal = 0.0;
                                        double grandTotal = 0.0;

                                        // Example: types ["Diamond","Gold"] with materials Diamond
                                        // weight "1.5", Diamond weight "2" and Gold weight "null"
                                        // give weight totals 3.5 and 0.0.
                                        for (int mats = 0; mats < cart.allMaterials.size(); mats++) {
                                            Cart.Material material = cart.allMaterials.get(mats);

                                            if (cart.materialTypes.get(matypes).equalsIgnoreCase(material.material_type)) {
                                                if (material.weight != null) {
                                                    weightTotal += material.weight == null || (material.weight.equalsIgnoreCase("null") || material.weight.isEmpty()) ? 0 : Double.parseDouble(material.weight);
                                                } else {
                                                    weightTotal += 0;
                                                }
                                                if (material.pieces != null) {
                                                    ctsTotal += material.cts == null || (material.cts.equalsIgnoreCase("null") || material.cts.isEmpty()) ? 0 : Double.parseDouble(material.cts);
                                                } else {
                                                    ctsTotal += 0;
                                                }
                                                if (material.pieces != null) {
                                                    piecesTotal += material.pieces == null || (material.pieces.equalsIgnoreCase("null") || material.pieces.isEmpty()) ? 0 : Double.parseDouble(material.pieces);
                                                } else {
                                                    piecesTotal += 0;
                                                }
                                                if (material.total != null && !material.total.equalsIgnoreCase("null")) {
                                                    grandTotal += material.total.isEmpty() ? 0 : Double.parseDouble(material.total);
                                                } else {
                                                    grandTotal += 0;
                                                }
                                            }
                                        }

                                        // Stored as Java double strings, for example 3.5 becomes
                                        // "3.5" and 0 becomes "0.0". Index i of each totals list
                                        // belongs to materialTypes index i.
                                        cart.materialWeightTotal.add("" + weightTotal);
                                        cart.materialCTSTotal.add("" + ctsTotal);
                                        cart.materialPiecesTotal.add("" + piecesTotal);
                                        cart.materialGrandTotal.add("" + grandTotal);

                                    }

                                }
                                // The row is added before the expiry check, so it stays in the
                                // list even when the check below fails.
                                productList_shortlist.add(cart);
                                // Runs once per parsed row rather than once per response. The
                                // adapter is therefore created after the first row and notified
                                // again for each later row. What happens on expiry is left to
                                // LoginUtil.
                                if (LoginUtil.init().isUserNotExpiredWithAction(getActivity(), "main", user_expired, "")) {

                                    if (rvShortList.getAdapter() == null) {
                                        // The listener lets the adapter switch this fragment to
                                        // the empty state once it reports that the list has
                                        // emptied.
                                        cartAdapter_shortlist = new CartViewAdapter(getActivity(), productList_shortlist, table, parentActivity.bottomBar, new Oncart_shortlist_empty_listener() {
                                            @Override
                                            public void Oncart_shortlist_empty() {
                                                empty_cart_state();
                                            }
                                        });

                                        rvShortList.setAdapter(cartAdapter_shortlist);
                                    } else {
                                        rvShortList.getAdapter().notifyDataSetChanged();
                                    }


                                    // Undoes the INVISIBLE state set by empty_cart_state.
                                    rvShortList.setVisibility(View.VISIBLE);


                                    // Re-enables and un-dims every button in the parent's
                                    // shortlist bar, reversing what empty_cart_state does.
                                    for (int t = 0; t < parentActivity.menu_shortlist.getChildCount(); t++) {
                                        View view = parentActivity.menu_shortlist.getChildAt(t);
                                        view.setEnabled(true);
                                        view.setAlpha(1f);
                                    }
                                }


                            }


                        } else {
                            // An empty array shows the empty state. The cleared list is not pushed
                            // to the adapter here.
                            empty_cart_state();
                        }
                    } catch (JSONException e) {
                        empty_cart_state();
                        e.printStackTrace();
                    }
                    // Runs after a successful parse and after a JSONException alike. Any other
                    // exception thrown during parsing skips this line.
                    JfLoader.getInstance().hideLoader(getActivity());
                }

                @Override
                public void onError(VolleyError error) {
                    // On a network failure only the loader is hidden. The list and the bar buttons
                    // keep their previous state.
                    JfLoader.getInstance().hideLoader(getActivity());
                }
            });
        }
    }

    /**
     * INVISIBLE keeps the list's layout space, unlike GONE. Every button in the bar, including the
     * options button, is disabled and drawn at 0.6 alpha, so the transfer and delete menu cannot
     * be opened while the shortlist is empty.
     */
    private void empty_cart_state() {
        rvShortList.setVisibility(View.INVISIBLE);
        for (int i = 0; i < parentActivity.menu_shortlist.getChildCount(); i++) {
            View view = parentActivity.menu_shortlist.getChildAt(i);
            view.setEnabled(false);
            view.setAlpha(0.6f);
        }
    }

    /**
     * Rounded rectangle filled with the given colour, with an 8-pixel corner radius, used as the
     * browse button's background.
     */
    private Drawable make_browse_product_background(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(8f);
        return drawable;
    }


    /**
     * Clears the given table on the server through Cart/ClearCart. user_id is sent only when
     * loginFlag is not "0", while session_id is sent for salesperson users as in the fetch.
     */
    private void deleteAll(String table, String user_id) {
        String deleteAll_product_url = net.Server + net.Folder + "Cart/ClearCart";
        HashMap<String, String> params = new HashMap<>();
        params.put("table", table);
        if (!SingletonClass.getinstance().loginFlag.equals("0")) {
            params.put("user_id", user_id);
        }
        params.put("company_code", Constants.getCompanyCode());
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            params.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            params.put("session_id", "");
        }
        // Uses the request overload without an explicit timeout, and onRequestStart shows no
        // loader for this call.
        JfServer.request(getActivity(), deleteAll_product_url, params, false, "ShortListFrag", "ClearCart", new JfServer.onJfSResponse() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("ack")) {
                        ack = jsonObject.getString("ack");
                        // On ack "1", the local list is emptied and the adapter notified if
                        // present. cartCount is set to 0, both global shortlisted-id lists are
                        // cleared, and the empty state is applied.
                        if (ack.equals("1")) {
                            JfToast.makeText(getActivity(), "Product deleted successfully", Toast.LENGTH_LONG);
                            productList_shortlist.clear();
                            if (cartAdapter_shortlist != null) {
                                cartAdapter_shortlist.notifyDataSetChanged();
                            }
                            SingletonClass.getinstance().cartCount = 0;
                            SingletonClass.getinstance().in_wishList_id_list_design.clear();//remove added to shortlist from the global ds-array for both design & inventory
                            SingletonClass.getinstance().in_wishList_id_list_inventory.clear();//remove added to shortlist from the global ds-array for both design & inventory
                            empty_cart_state();
                        } else if (ack.equals("0")) {
                            JfToast.makeText(getActivity(), "Server error, Please try after some time", Toast.LENGTH_LONG);
                            SingletonClass.getinstance().cartCount = 0;
                        }

                    } else {
                        // With no ack, the server's error text is shown as it is when the response
                        // has one, and a generic message is shown otherwise. cartCount is zeroed
                        // in both cases.
                        if (jsonObject.has("error")) {
                            String error = jsonObject.getString("error");
                            JfToast.makeText(getActivity(), error, Toast.LENGTH_LONG);
                            SingletonClass.getinstance().cartCount = 0;
                        } else {

                            JfToast.makeText(getActivity(), "Server error, Please try after some time", Toast.LENGTH_LONG);
                            SingletonClass.getinstance().cartCount = 0;
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not a JSON object only prints the exception. It shows no
                    // toast and leaves cartCount unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure zeroes cartCount but leaves the list and the bar buttons
                // untouched.
                SingletonClass.getinstance().cartCount = 0;
            }
        });

    }


}

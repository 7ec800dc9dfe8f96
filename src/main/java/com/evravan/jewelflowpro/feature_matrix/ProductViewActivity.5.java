package com.evravan.jewelflowpro.feature_matrix;

import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnProductAddRemoveListener;
import com.evravan.jewelflowpro.common.models.OrderStatus;
import com.evravan.jewelflowpro.common.models.SortSettings;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.utils.CartTotalUtil;
import com.evravan.jewelflowpro.utils.LoginUtil;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfBottomBar;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts MatrixGridViewFragment in content_frame, with optional sort tabs. Runs the sort, cart,
 * shortlist, cart-count and order-status requests and stores their results in SingletonClass.
 */
public class ProductViewActivity extends AppCompatActivity {

    public JfBottomBar bottomBar;
    Fragment fragment;
    FrameLayout content_frame;
    FragmentManager frgManager;
    FragmentTransaction frgTransaction;
    private JfToolbar jfToolbar;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static LayerDrawable menuCartIcon;
    /**
     * Static and set from outside this class. Every use checks it for null first.
     */
    public static OnProductAddRemoveListener onProductAddRemoveToCartFromMatrixListener;
    private ArrayList<OrderStatus> orderStatusList;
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
    /**
     * Passed unchanged to the fragment as show_atc_matrix.
     */
    private String show_atc_matrix = "-1";
    private NetworkCommunication net;
    private int sortIndexPosition;
    TabLayout tablayout;
    private LinearLayout lay_header;
    private String image_type;
    /**
     * When 1, the sort tab strip is built from the server's sort list.
     */
    public int isDamaraLandScape=0;


    /**
     * Query sort list from server
     */
    private void fetchSortParams() {
        String url = net.Server + net.Folder + "SortParams";
        HashMap<String, String> map = new HashMap<>();
        map.put("company_code", Constants.getCompanyCode());
        // user_id is sent only when it is neither null nor empty.
        if (!(SingletonClass.getinstance().userId == null || SingletonClass.getinstance().userId.isEmpty())) {
            map.put("user_id", SingletonClass.getinstance().userId);
        }

        JfServer.request(
                ProductViewActivity.this,
                url, map, false, "ProductViewActivity", "SortParams",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);

                            // The shared list is replaced before parsing starts. If a later entry
                            // throws JSONException, the entries parsed before it stay in the
                            // singleton.
                            SingletonClass.getinstance().sortSettingList = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                SortSettings st = new SortSettings();
                                st.sort = jo.getString("sort");
                                st.short_code = jo.getString("short_code");
                                st.label = jo.getString("label");
                                st.type = jo.getString("type");
                                st.value = jo.getString("value");
                                SingletonClass.getinstance().sortSettingList.add(st);
                            }

                            // sortIndexPosition stays 0 when no entry's value matches sortPosition
                            // (case-insensitive). The loop does not break, so the last matching
                            // entry wins.
                            sortIndexPosition = 0;
                            if (SingletonClass.getinstance().sortSettingList != null) {
                                for (int j = 0; j < SingletonClass.getinstance().sortSettingList.size(); j++) {
                                    if(SingletonClass.getinstance().sortSettingList.get(j).value.equalsIgnoreCase(sortPosition)){
                                        sortIndexPosition = j;

                                    }
                                }

                            }
                            // Tabs are built only when isDamaraLandScape is 1. Otherwise this
                            // response just fills the sort list and sortIndexPosition.
                            if(isDamaraLandScape==1){


                                tablayout.setSelectedTabIndicatorColor(JfColors.get("menu_bg_color"));
                                tablayout.setTabTextColors(Color.BLACK,JfColors.get("menu_bg_color"));
                                // The indicator height is in pixels.
                                tablayout.setSelectedTabIndicatorHeight(5);

                                for(int i = 0; i < SingletonClass.getinstance().sortSettingList.size(); i++) {
                                    TabLayout.Tab tab = tablayout.newTab();
                                    // The tab text is label + " ( " + type + " )", for example
                                    // label A and type B give "A ( B )". onTabSelected rebuilds
                                    // the same string to find the entry again, so both formats
                                    // must stay identical.
                                    tab.setText(SingletonClass.getinstance().sortSettingList.get(i).label+" ( "+SingletonClass.getinstance().sortSettingList.get(i).type+" )");
                                    tablayout.addTab(tab);

                                }

                                // The listener is added only after all tabs exist. TabLayout
                                // selects the first tab added to an empty strip, so that first
                                // selection fires no callback and no fragment is created by it;
                                // only a later tab change builds one.
                                tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {

                                        for (int i=0;i<SingletonClass.getinstance().sortSettingList.size();i++){
                                            String itemSelected=SingletonClass.getinstance().sortSettingList.get(i).label+" ( "+SingletonClass.getinstance().sortSettingList.get(i).type+" )";
                                            // If no entry's text matches the tab, sortPosition
                                            // keeps its previous value. If two entries share label
                                            // and type, the last one wins.
                                            String SortValue=tab.getText().toString();

                                            if(itemSelected.equals(SortValue)){
                                                sortPosition=(SingletonClass.getinstance().sortSettingList.get(i).value);
                                            }
                                        }

                                        // Create new fragment and transaction
                                        Bundle frg_bundle = new Bundle();
                                        frg_bundle.putString("featured_id", featured_id);
                                        frg_bundle.putString("cat_id", catId);
                                        frg_bundle.putString("collection_id", collection_id);
                                        frg_bundle.putString("mode", mode);
                                        frg_bundle.putString("matrix_count", String.valueOf(matrix_count));
                                        frg_bundle.putString("cat_branding_image", cat_branding_image);
                                        frg_bundle.putString("sort", sortPosition);
                                        frg_bundle.putString("search_key", searchkey);
                                        frg_bundle.putString("image_type", image_type);
                                        frg_bundle.putString("show_atc_matrix", show_atc_matrix);
                                        // catalogue is sent only for catalogue modes or when
                                        // matrix edit mode is on. order_id is sent only for the
                                        // order modes.
                                        if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")||SingletonClass.getinstance().MY_CATALOGUE_MATRIX_EDIT_MODE_ENABLED) {
                                            frg_bundle.putString("catalogue", "" + catalogueid);
                                        }
                                        frg_bundle.putString("which_master", "" + whichMaster);
                                        if (mode.equals("order") || mode.equals("order_filter")) {
                                            frg_bundle.putString("order_id", "" + orderId);
                                        }
                                        // The filter map is read at selection time, so later
                                        // changes reach only fragments built after them.
                                        frg_bundle.putSerializable("filter_data", SingletonClass.getinstance().filterSendMap);
                                        // Each selection builds a new MatrixGridViewFragment with
                                        // the full argument set and replaces whatever is in
                                        // content_frame. The fragment field is later cast to
                                        // MatrixGridViewFragment by the cart callbacks.
                                        frgManager = getSupportFragmentManager();
                                        lay_header.setVisibility(View.GONE);
                                        fragment = new MatrixGridViewFragment();
                                        frgTransaction = frgManager.beginTransaction();
                                        fragment.setArguments(frg_bundle);
                                        frgTransaction.replace(R.id.content_frame, fragment);
                                        frgTransaction.commit();


                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Not Implemented
                    }
                }
        );
    }

    /**
     * Adds one or more comma-separated product IDs to the table named by table and updates the
     * counts and matrix from the response. screenName is sent as the request's mode.
     */
    public void addToCartShortlist(final String userid, final String table, String designMasterIdStr, final String quantity, final String screenName) {
        final String url = net.Server + net.Folder + "Cart/AddToCartMatrix";

        HashMap map = new HashMap();
        map.put("company_code", Constants.getCompanyCode());
        // design_inventory depends on the screen mode. filter, all and unknown modes use the
        // singleton whichMaster, catalogue modes use this activity's whichMaster, and order modes
        // always send design_master. In those branches any value other than design_master
        // (ignoring case) becomes inventory_master. featuredBased modes send whichMaster
        // unchanged.
        if (mode.equals("filter")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        } else if (mode.equals("my_catalogue") || mode.equals("catalogue_filter")) {
            if (whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        } else if (mode.equals("all") || mode.equals("all_filter")) {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        } else if (mode.equals("order") || mode.equals("order_filter")
                || mode.equals("all_past_orders") || mode.equals("past_orders")
                || mode.equals("all_past_orders_filter")) {
            map.put("design_inventory", "design_master");
        } else if (mode.equalsIgnoreCase("featuredBased") || mode.equalsIgnoreCase("featuredBased_filter")) {
            map.put("design_inventory", "" + whichMaster);
        } else {
            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                map.put("design_inventory", "design_master");
            } else {
                map.put("design_inventory", "inventory_master");
            }
        }

        map.put("table", table);
        map.put("mode", screenName);

        //Insert user_id & type_of_user in Request
        if (!SingletonClass.getinstance().loginFlag.equals("0")) {
            map.put("user_id", userid);
            map.put("type_of_user", "normal_user");
        }
        //Insert session_id in Request in case sales person
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            map.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            map.put("session_id", "");
        }
        map.put("product_id", designMasterIdStr);
        map.put("quantity", quantity);

        JfServer.request(
                ProductViewActivity.this,
                url, map, 200000, 1, "ProductViewActivity", "Cart/AddToCartMatrix",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);

                            if (jo.has("error")) {
                                String error = jo.getString("error");
                                JfToast.makeText(ProductViewActivity.this, error, Toast.LENGTH_LONG);
                            } else if (jo.has("msg")) {
                                String ack = jo.getString("ack");
                                String msg = jo.getString("msg");
                                // action defaults to 1 when absent, and 2 is turned into 1, so the
                                // listener only ever sees a value other than 2.
                                int action = jo.has("action") ? jo.getInt("action") : 1;
                                if (action == 2) {
                                    action = 1;
                                }
                                JfToast.makeText(ProductViewActivity.this, msg, Toast.LENGTH_LONG);
                                // cart_total is used only for the temp_cart table. For any other
                                // table, or when cart_total is missing, the counts are fetched
                                // again from the server.
                                if (jo.has("cart_total") && table.equalsIgnoreCase("temp_cart")) {
                                    JSONObject obj = jo.getJSONObject("cart_total");
                                    CartTotalUtil.setCartTotalData(obj);
                                    // The badge and the toolbar weight title are refreshed only in
                                    // pagination scroll style. The bottom bar is refreshed
                                    // whenever it exists.
                                    if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                        ViewUtil.init().setFsvCartBadgeCount(
                                                ProductViewActivity.this,
                                                menuCartIcon,
                                                "" + SingletonClass.getinstance().cartCount,
                                                "fullScreen");
                                        jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                                    }
                                    if (bottomBar != null) {
                                        bottomBar.setCartCountAndTotalWt("" + SingletonClass.getinstance().cartCount, SingletonClass.getinstance().totalWt);
                                        bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                                    }

                                } else {
                                    fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);

                                }
                                // Local cart and shortlist state changes only when ack is "1".
                                // fragment must already hold a MatrixGridViewFragment here.
                                if (ack.equals("1")) {
                                    // The IDs arrive comma-separated, for example "10,11" gives
                                    // two IDs.
                                    String designMasterIds[] = designMasterIdStr.split(",");
                                    final ArrayList<String> designMasterIdsList = new ArrayList<String>(Arrays.asList(designMasterIds));
                                    if (table.equalsIgnoreCase("temp_cart")) {
                                        SingletonClass.getinstance().isAddToCartAction = true;
                                        ((MatrixGridViewFragment) fragment).updateRecyclerView();
                                        // With several IDs they are added to the singleton in-cart
                                        // list for the current master. With one ID only the
                                        // listener is told, and the list is left unchanged.
                                        if (designMasterIdsList.size() > 1) {
                                            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                                SingletonClass.getinstance().in_cart_id_list_design.addAll(designMasterIdsList);
                                            } else {
                                                SingletonClass.getinstance().in_cart_id_list_inventory.addAll(designMasterIdsList);
                                            }
                                        } else {
                                            if (onProductAddRemoveToCartFromMatrixListener != null) {
                                                onProductAddRemoveToCartFromMatrixListener.onProductAddRemove("addToCart", action, -1, "1");
                                            }
                                        }
                                    } else {
                                        SingletonClass.getinstance().isAddToShortListAction = true;
                                        ((MatrixGridViewFragment) fragment).updateRecyclerView();
                                        // Unlike the cart branch, the shortlist branch adds every
                                        // ID, even a single one, to the shortlist lists.
                                        if (designMasterIdsList.size() > 0) {
                                            if (SingletonClass.getinstance().whichMaster.equalsIgnoreCase("design_master")) {
                                                SingletonClass.getinstance().in_wishList_id_list_design.addAll(designMasterIdsList);
                                            } else {
                                                SingletonClass.getinstance().in_wishList_id_list_inventory.addAll(designMasterIdsList);
                                            }
                                        }
                                    }
                                }

                            } else {
                                //Unknown error

                                JfToast.makeText(ProductViewActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                            }

                            // user_expired is checked after the other handling, even when the
                            // response carried an error.
                            if (jo.has("user_expired")) {
                                LoginUtil.init().isUserNotExpiredWithAction(ProductViewActivity.this, "main", jo.getString("user_expired"), "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Multi-select is reset after every success, even after a JSONException.
                        // onError also resets it and then refreshes the counts.
                        reset_multi_select();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        reset_multi_select();
                        fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                    }
                }
        );
    }

    /**
     * Removes the given IDs from table. The same ID string is sent as both product_id and
     * design_master_id. design_inventory comes from the caller, not from the screen mode.
     */
    public void removeToCartShortList(final String table, final String user_id, String design_master_ids, final String which_master) {
        final String url = net.Server + net.Folder + "Cart/Delete_From_Cart_Wishlist_Matrix";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("product_id", design_master_ids);
        map.put("design_master_id", design_master_ids);
        map.put("design_inventory", which_master);
        map.put("table", table);
        map.put("company_code", Constants.getCompanyCode());

        JfServer.request(
                ProductViewActivity.this,
                url,
                map,
                "ProductViewActivity",
                "Delete_From_Cart_Wishlist_Matrix",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.has("error")) {
                                String error = jo.getString("error");
                                JfToast.makeText(ProductViewActivity.this, error, Toast.LENGTH_LONG);
                            } else if (jo.has("msg")) {
                                String ack = jo.getString("ack");
                                String msg = jo.getString("msg");
                                JfToast.makeText(ProductViewActivity.this, msg, Toast.LENGTH_LONG);
                                if (jo.has("cart_total") && table.equalsIgnoreCase("temp_cart")) {
                                    JSONObject obj = jo.getJSONObject("cart_total");
                                    CartTotalUtil.setCartTotalData(obj);
                                    if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                        ViewUtil.init().setFsvCartBadgeCount(
                                                ProductViewActivity.this,
                                                menuCartIcon,
                                                "" + SingletonClass.getinstance().cartCount,
                                                "fullScreen");
                                        jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                                    }
                                    if (bottomBar != null) {
                                        bottomBar.setCartCountAndTotalWt("" + SingletonClass.getinstance().cartCount, SingletonClass.getinstance().totalWt);
                                        bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                                    }
                                } else {
                                    fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                                }

                                if (ack.equals("1")) {
                                    // The listener always gets the same arguments, however many
                                    // IDs were removed. The in-cart and shortlist ID lists are not
                                    // changed here.
                                    if (onProductAddRemoveToCartFromMatrixListener != null) {
                                        onProductAddRemoveToCartFromMatrixListener.onProductAddRemove("removed", 0, -1, "0");
                                    }
                                }
                            } else {
                                //Unknown error
                                JfToast.makeText(ProductViewActivity.this, getString(R.string.servererror_tryaftersome), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reset_multi_select();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        reset_multi_select();
                        fetchCartProductsCount("temp_cart", SingletonClass.getinstance().userId);
                    }
                }
        );
    }

    /* ===================================================================== */
    // GET TOTAL CART ITEMS COUNT
    /* ===================================================================== */
    private void fetchCartProductsCount(final String table, final String user_id) {
        final String url = net.Server + net.Folder + "Cart/CartCount";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("table", table);
        //Insert user_id & status of login
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            map.put("user_id", user_id);
        } else {
            map.put("user_id", user_id);
        }
        map.put("company_code", Constants.getCompanyCode());
        //Insert session_id in Request in case sales person
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            map.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            map.put("session_id", "");
        }

        JfServer.request(
                ProductViewActivity.this,
                url,
                map,
                false,
                "ProductViewActivity",
                "Cart/CartCount",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);

                            Log.i("Response", "Cart Count: " + jo.getString("count"));
                            // count must be present and hold an integer string. shortlist_count
                            // defaults to 0 and total_weight to "0.00" when missing. A missing
                            // count throws before any field is updated.
                            SingletonClass.getinstance().cartCount = Integer.parseInt(jo.getString("count"));
                            SingletonClass.getinstance().shortlistCount = Integer.parseInt(jo.has("shortlist_count") ? jo.getString("shortlist_count") : "0");
                            SingletonClass.getinstance().totalWt = jo.has("total_weight") ? jo.getString("total_weight") : "0.00";
                            // Badge and toolbar title are updated only in pagination style, as in
                            // the cart callbacks.
                            if (SingletonClass.getinstance().settings.get("matrix_scroll_style").equalsIgnoreCase("pagination")) {
                                ViewUtil.init().setFsvCartBadgeCount(
                                        ProductViewActivity.this,
                                        menuCartIcon,
                                        "" + SingletonClass.getinstance().cartCount,
                                        "fullScreen");
                                jfToolbar.setTotalTitle("Total Wt : " + SingletonClass.getinstance().totalWt + " gms");
                            }
                            if (bottomBar != null) {
                                bottomBar.setCartCountAndTotalWt("" + SingletonClass.getinstance().cartCount, SingletonClass.getinstance().totalWt);
                                bottomBar.setShortListCount("" + SingletonClass.getinstance().shortlistCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Not Implemented
                    }
                }
        );
    }

    /* ==============================================================================
    Method to get order status
      ==============================================================================*/
    private void fetchOrderStatus(String orderId) {
        String url = net.Server + net.Folder + "Orders/get_order_status_count";
        HashMap<String, String> map = new HashMap<>();
        map.put("order_id", orderId);
        //Insert session_id in Request in case sales person
        if (SingletonClass.getinstance().userType.toLowerCase().equals("salesperson")) {
            map.put("session_id", SingletonClass.getinstance().session_id);
        } else {
            map.put("session_id", "");
        }
        map.put("company_code", Constants.getCompanyCode());

        JfServer.request(
                ProductViewActivity.this,
                url, map, "ProductViewActivity", "Orders/get_order_status_count",
                new JfServer.onJfSResponse() {
                    @Override
                    public void onRequestStart() {
                        //Not implemented
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray ja = new JSONArray(response);
                            // An empty array leaves orderStatusList unchanged, which may still be
                            // null. A non-empty one replaces it. A JSONException partway through
                            // leaves a partly filled list.
                            if (ja.length() > 0) {
                                orderStatusList = new ArrayList<>();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    OrderStatus os = new OrderStatus();
                                    os.orderId = jo.getString("order_id");
                                    os.statusId = jo.getString("status_id");
                                    os.name = jo.getString("status_name");
                                    os.count = jo.getString("count");
                                    orderStatusList.add(os);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Not Implemented
                    }
                }
        );
    }
}
